/*
 * Static helpers shared by the app's activities: they build alert dialogs, launch the player and
 * other screens through intents, and keep a capped play history in the program content provider.
 * playVideo ties these together, starting VideoViewActive for a link and then recording the
 * program with addVideoToHistory, which upserts by vid and trims the table toward twenty rows.
 * Screens reached by action string get their data either from a Bundle extra or from the
 * PublicCenter singleton, which is filled before the intent is fired. The network-tip dialog keeps
 * its opt-out flag in the "qy_settings" preferences.
 */
package com.jalvonor.zalnera.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.activities.MoreListActivity;
import com.jalvonor.zalnera.activities.VideoViewActive;
import com.jalvonor.zalnera.common.PublicCenter;
import com.jalvonor.zalnera.common.model.Program;
import com.jalvonor.zalnera.common.model.ProgramDataProvider;

public class UIController {
    private static Activity mActiveActivity = null;

    static final int START_PLAY_VIDEO = 140;

    // ■■■■■■■■通用对话框■■■■■■■■■■■■■■■■■■■■■
    // 显示无网络，是否退出
    public static AlertDialog showMessageDialog(final Activity activity,
            int msg, boolean isExitWhenOKClick) {

        // Stays null when activity is null, so the caller gets null back and no dialog is shown;
        // the title is always the network title, whatever msg holds.
        AlertDialog dialog = null;
        if (activity != null) {
            dialog = new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.msg_network_title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.dialog_button_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // With isExitWhenOKClick, OK finishes the activity and ends
                                    // the whole process; without it, OK only closes the dialog.
                                    if (isExitWhenOKClick) {
                                        // Finishing first and then killing this process's own pid
                                        // ends the whole app process, not just this screen.
                                        activity.finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }
                            }).show();
        }
        return dialog;
    }

    /**
     * 显示可不在提示的网络提示
     */
    public static AlertDialog showNetWorkChangeTip(final Activity activity,
            int msg) {
        AlertDialog dialog = null;
        if (activity != null) {
            // The flag read here is the one the "no tip" button writes below; once it is true,
            // every later call returns null without showing anything.
            final SharedPreferences pref = activity.getSharedPreferences(
                    "qy_settings", Activity.MODE_PRIVATE);
            String log="notip_again: " + pref.getBoolean("notip_again", false);
            P.i("VideoUIController",log);
            if (!pref.getBoolean("notip_again", false)) {
                dialog = new AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.msg_network_title)
                        .setMessage(msg)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                    }
                                })
                        .setNegativeButton(R.string.dialog_button_notip,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putBoolean("notip_again", true);
                                        // commit writes synchronously, so the flag is stored
                                        // before the click handler returns.
                                        editor.commit();
                                    }
                                }).show();
            }
        }
        return dialog;
    }

    /**
     * Compares by reference, so a call from any activity other than the stored one leaves the
     * stored one in place.
     */
    public static void clearActiveActivity(Activity a) {
        if (mActiveActivity == a) {
            mActiveActivity = null;
        }
    }

    // 退出对话框
    public static void showExitDialog(final Activity activity) {

        // OK finishes the activity and kills the process; the negative button's empty listener
        // just lets the dialog dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(
                R.string.exit_title).setMessage(R.string.exit_msg);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp();

                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        }).create().show();
    }

    private static void exitApp() {
    }

    public static void playVideo(Activity activity, Program pro,
            boolean isHistory, Handler mTimeOutHandler, String playlink) {
        // When isHistory is true, or the link is null or empty, nothing happens at all: neither
        // playback nor a history write.
        if (playlink != null && !"".equals(playlink) && !isHistory) {
            Log.i("UIController", "playVideo:" + playlink);
            startPlayVideo(activity, playlink);
            addVideoToHistory(activity, pro);
        }
    }

    public static void startPlayVideo(Activity activity, String playlink) {
        Log.i("UIController", "startPlayVideo:" + playlink);
        Uri uri = Uri.parse(playlink);
        if (null != uri) {
            Intent it = new Intent(activity, VideoViewActive.class);
            Bundle bundle = new Bundle();
            bundle.putString("playlink", playlink);
            it.putExtras(bundle);
            it.setDataAndType(uri, "video/*");
            activity.startActivity(it);
        }
    }

    public static void showVideoDetail(Activity activity, final Program pro) {
        // The intent carries no extras; the program reaches the detail screen only through the
        // PublicCenter singleton, so it is set before startActivity.
        PublicCenter.getInstance().setCurrentProgram(pro);
        Intent it = new Intent("android.intent.pptv.action.VIDEODETAIL");
        activity.startActivity(it);
    }

    public static void showChannelList(Activity activity, int channelid) {
        // The channel id travels through PublicCenter, not through the intent, and is set before
        // the screen starts.
        PublicCenter.getInstance().setChannelId(channelid);
        Intent it = new Intent("android.intent.pptv.action.VIDEOCHANNELLIST");
        activity.startActivity(it);
    }

    public static void showAboutView(Activity activity, final MoreListActivity.MoreItem item) {
        // A null item starts nothing; otherwise only item.id is passed, under the "aboutid" key.
        if (item != null) {
            Intent it = new Intent("android.intent.pptv.action.ABOUTVIEW");
            Bundle bundle = new Bundle();
            bundle.putInt("aboutid", item.id);
            it.putExtras(bundle);
            activity.startActivity(it);
        }
    }

    public static void addVideoToHistory(Activity activity, Program pro) {
        if (pro == null) {
            return;
        } else if (Integer.parseInt(pro.getVid()) < 1) {
            return;
        } else {
            ContentResolver contentresolver = activity.getContentResolver();
            Uri uri = ProgramDataProvider.PROGRAM_URI;
            ContentValues contentvalues = new ContentValues();
            // Looks up rows with the same vid first, so the write below updates in place rather
            // than adding a second entry for one video.
            Cursor cursor = contentresolver.query(uri,
                    ProgramDataProvider.COLUMNS_PROGRAM, "vid='"
                            + pro.getVid() + "'", null, "_id");
            P.i("addVideoToHistory", "pro.getVid()=" + pro.getVid());
            contentvalues.put("vid", pro.getVid());
            contentvalues.put("act", pro.getAct());
            contentvalues.put("playlink", pro.getPlaylink());
            contentvalues.put("title", pro.getTitle());
            contentvalues.put("type", pro.getType());
            contentvalues.put("imgurl", pro.getImgurl());
            contentvalues.put("duration", pro.getDuration());
            contentvalues.put("mark", pro.getMark());
            contentvalues.put("area", pro.getArea());
            contentvalues.put("content", pro.getContent());
            contentvalues.put("catalog", pro.getCatalog());
            String selection = "vid='" + pro.getVid() + "'";
            P.i("addVideoToHistory", "dburi=" + uri.toString()
                    + ";contentvalues=" + contentvalues.toString()
                    + ";selection=" + selection);
            // Update when a row for this vid exists, insert otherwise; an update keeps the row's
            // _id, so a replayed video keeps its old place in the trimming order below.
            if (cursor != null && cursor.getCount() > 0) {
                contentresolver.update(uri, contentvalues, selection, null);
                P.i("addVideoToHistory", "contentresolver.update");
            } else {
                P.i("addVideoToHistory", "contentresolver.insert");
                contentresolver.insert(uri, contentvalues);
            }
            if (cursor != null) {
                cursor.close();
            }
            // Rows come back sorted by _id ascending, so the first row is the one inserted
            // earliest.
            Cursor cursorall = contentresolver.query(uri,
                    ProgramDataProvider.COLUMNS_PROGRAM, null, null, "_id");
            P.i("addVideoToHistory", "cursorall.getCount()="
                    + cursorall.getCount());
            // keep at most 20 history entries: drop the oldest one
            if (cursorall.getCount() > 20) {
                cursorall.moveToFirst();
                int id = cursorall.getInt(cursorall.getColumnIndex("_id"));
                P.i("addVideoToHistory", "id" + id);
                if (id != -1) {
                    selection = "_id=" + id;
                    contentresolver.delete(uri, selection, null);
                    P.i("addVideoToHistory", "contentresolver.delete:selection="
                            + selection);
                }
            }
            cursorall.close();
            return;
        }
    }

    public static void deleteAllHistory(Activity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        Uri uri = ProgramDataProvider.PROGRAM_URI;
        // "vid>0" matches every row addVideoToHistory can write, since it refuses vids below 1.
        String selection = "vid>0";
        contentResolver.delete(uri, selection, null);
        P.i("UIController", "deleteAllHistory");
    }

}
