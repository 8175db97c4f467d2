package com.jalvonor.zalnera.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.PublicCenter;
import com.jalvonor.zalnera.common.client.HelperFactory;
import com.jalvonor.zalnera.common.client.ImageAsyncLoader;
import com.jalvonor.zalnera.common.model.Program;
import com.jalvonor.zalnera.common.model.Video;
import com.jalvonor.zalnera.util.P;
import com.jalvonor.zalnera.util.UIController;

import java.util.ArrayList;

/**
 * @desc 此类为节目详情界面
 * 
 */

public class VideoDetailActivity extends ListBaseActivity {
	private String TAG = "VideoDetailActivity";

	private Program pro;

	private static int perpage = 9;

	private int page = 1;

	private int vlistcount = 0;

	private boolean showepisode = false;

	private ArrayList<Video> vlist = null;

	private Thread thread = null;
	
	private ImageAsyncLoader imageAsyncLoader = new ImageAsyncLoader();

	private TextView txtMovietitle, txtMoviemarks, txtMoviedetailinfo;

	private LinearLayout movieInfoLayout;

	private ImageView imgMoviecover, imgMovieplay;

	private TextView mCurrentVideoText;

	private View mVideoContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The detail screen is fixed to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.video_detail_view);
		this.initBaseTab(PublicCenter.getInstance().getCurrentTabid());
		this.setCurrentActid(ACTIVITY_VIDEO_DETAIL);
		PublicCenter.vpage = page;

		// The program is read from PublicCenter, where the list click listener sets it before
		// opening this screen. It and its video list are dereferenced at once, so both must be
		// non-null here.
		pro = PublicCenter.getInstance().getCurrentProgram();
		Log.i(TAG, pro.toString());
		vlist = pro.getVideos();
		Log.i(TAG, "vlist.size:" + vlist.size());
		vlistcount = vlist.size();
		P.d("VideoDetaionCreate", "pro=" + pro.getTitle());

		txtMovietitle = (TextView) findViewById(R.id.movie_title);
		txtMoviemarks = (TextView) findViewById(R.id.movie_marks);
		txtMoviedetailinfo = (TextView) findViewById(R.id.movie_detail_info);
		movieInfoLayout = (LinearLayout) findViewById(R.id.detail_info_list);
		imgMoviecover = (ImageView) findViewById(R.id.movie_cover);
		imgMovieplay = (ImageView) findViewById(R.id.movie_detail_play);
		mVideoContainer = findViewById(R.id.detail_episode_box);
		updateScr();
		initPlayBtn();
		thread = this.loadThread(0);
		thread.start();
	}

	/**
	 * 更新界面中的数据
	 */
	private void updateScr() {

		if (this.txtMovietitle != null)
			this.txtMovietitle.setText(this.pro.getTitle());
		if (this.txtMoviemarks != null) {
			this.txtMoviemarks.setText(String.valueOf(this.pro.getMark()));
		}
		if (this.movieInfoLayout != null) {
			this.movieInfoLayout.removeAllViews();
			this.movieInfoLayout.setOrientation(LinearLayout.VERTICAL);
			String[] info = getProInfo(pro);
			int k;
			// At most 8 info lines are shown. Null slots are skipped because getProInfo returns a
			// 20-slot array that is only partly filled.
			if (info.length > 8)
				k = 8;
			else
				k = info.length;
			for (int i = 0; i < k; i++) {
				if (info[i] != null) {
					TextView tv = new TextView(this);

					tv.setText(info[i]);
					tv.setTextColor(Color.WHITE);
					tv.setTextAppearance(this,
							android.R.attr.textAppearanceSmall);

					tv.setLines(1);
					this.movieInfoLayout.addView(tv);
				}
			}
		}

		if (this.txtMoviedetailinfo != null) {
			String d = this.pro.getContent();
			if (d == null || d.equals(""))
				d = "";
			this.txtMoviedetailinfo.setText("剧情介绍:\n" + d);
		}
		ImageAsyncLoader.ImageCallback imgCallback = new ImageAsyncLoader.ImageCallback() {

			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				ImageView imageview = imgMoviecover;
				if(null!=imageview){
					if (imageDrawable == null)
						imageview.setImageResource(R.drawable.moviepic_big);
					else
						imageview.setImageBitmap(imageDrawable);
				}
			}
		};

		// If a local bitmap exists it is shown at once. Otherwise the placeholder is shown, and
		// the callback swaps in the image later, or keeps the placeholder when the load yields
		// null.
		Bitmap movieimg = imageAsyncLoader.loadImageFromLocal(pro.getImgurl(), imgCallback,this) ;
		if (movieimg != null )
			this.imgMoviecover.setImageBitmap(movieimg);
		else
			this.imgMoviecover.setImageResource(R.drawable.moviepic_big);

		// The episode box starts hidden on every refresh; the play button toggles it.
		mVideoContainer.setVisibility(View.GONE);
		if (vlistcount > 0)
			updateShowVlist();
	}

	/**
	 * 动态更新选集item的值
	 */
	private void updateShowVlist() {
		P.i(TAG, "updateShowVlist");
		TableLayout vlistTableLayout = (TableLayout) findViewById(R.id.detail_episode_list);
		vlistTableLayout.setVisibility(View.VISIBLE);
		vlistTableLayout.removeAllViews();
		TableRow row = new TableRow(this);
		if (vlist == null || vlistcount <= 0)
			return;
		Video tVideo;
		for (int i = 0, k = vlist.size(); i < k; i++) {
			// 每行显示4个选集
			if (i % 4 == 0) {
				row = new TableRow(this);
				vlistTableLayout.addView(row);
			}
			tVideo = vlist.get(i);
			TextView textView = new TextView(this);
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(5, 5, 5, 5);
			layoutParams.gravity = Gravity.CENTER;
			textView.setLayoutParams(layoutParams);
			textView.setText(tVideo.getTitle());
			textView.setTextSize(20);
			textView.setTag(tVideo.getPlaylink());
			Log.v("VideoDetailActivity", "title: " + tVideo.getTitle()
					+ "playlink: " + tVideo.getPlaylink() + "  playlink_count: "
					+ tVideo.getPlaylink().length());
			textView.setTextColor(Color.WHITE);
			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCurrentVideoText = (TextView) v;
					// Black marks the tapped episode. onStart turns it white again when the user
					// comes back from the player.
					mCurrentVideoText.setTextColor(Color.BLACK);
					String playlink = (String) v.getTag();
					Log.v("VideoDetailActivity", "playlink: " + playlink);
					UIController.playVideo(VideoDetailActivity.this, pro, false,
							myMessageHandler, playlink);
				}
			});
			row.addView(textView);
		}
	}

	/*
	 * 播放前的处理 init play btn listener
	 */
	private void initPlayBtn() {
		if (this.imgMovieplay == null)
			return;
		// 多集时切换选集列表，否则直接播放
		this.imgMovieplay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// With more than one episode the button only shows or hides the episode box. With
				// one or none it plays the program's own playlink.
				if (vlistcount > 1) {
					if (showepisode) {
						showepisode = false;
						mVideoContainer.setVisibility(View.GONE);
					} else {
						showepisode = true;
						mVideoContainer.setVisibility(View.VISIBLE);
					}
				} else {
					String playlink = pro.getPlaylink();
					Log.i(TAG, "playlink:" + playlink);
					UIController.playVideo(VideoDetailActivity.this, pro,
							false, myMessageHandler, pro.getPlaylink());
				}
			}
		});
		this.imgMovieplay.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the click listener still fires.
				return false;
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 点击“返回键”时
			ActivityBack();
		} else {
			// 继续原事件处理
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mCurrentVideoText != null) {
			mCurrentVideoText.setTextColor(Color.WHITE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches detail page `page` with perpage (9) items. pro is replaced only when the result is
	 * non-null and has non-empty content. Exceptions are logged and swallowed, and
	 * LIST_LOAD_COMPLETE and HIDE_PRODIALOG_LOADING are still sent.
	 */
	public Thread loadThread(int type) {
		return new Thread(new Runnable() {
			public void run() {
				try {

					myMessageHandler.sendEmptyMessage(SHOW_PRODIALOG_LOADING);// 在程序加载过程中显示等待状态

					final Program prodetail = HelperFactory
							.getInstance().getRemoteReader()
							.getVideoDetail(pro, perpage, page, VideoDetailActivity.this);

					if (prodetail != null && prodetail.getContent().length() > 0) {
						pro = prodetail;
					}
				} catch (Exception ex) {
					Log.e("prodetail Exception:", ex.toString());
				}
				myMessageHandler.sendEmptyMessage(LIST_LOAD_COMPLETE);
				myMessageHandler.sendEmptyMessage(HIDE_PRODIALOG_LOADING);// 程序加载过程完成，取消显示等待
			}
		});
	}

	/**
	 * The catalog line always comes first. Director and actor lines are added only for types "1",
	 * "2" and "3". At most three actors are listed: the first carries the label, and the others
	 * are indented to line up under it.
	 */
	private String[] getProInfo(Program pro) {
		String[] info = new String[20];
		int i = 0;
		String ptype = pro.getType();
		info[i] = "类型:" + pro.getCatalog();
		i++;

		if (ptype != null
				&& (ptype.equals("1") || ptype.equals("2") || ptype
						.equals("3"))) {
			String[] act = null;
			if (pro.getAct() != null)
				act = pro.getAct().split(",");
			if (pro.getDirector() != null && pro.getDirector().length() > 0)
				info[i] = "导演:" + pro.getDirector();
			// The slot index advances even without a director, leaving a null slot that updateScr
			// skips.
			i++;
			if (act != null && act.length > 0) {

				String ss = "主演:";
				for (int a = 0; a < act.length; a++) {
					if (a < 3) {
						if (a == 0) {
							info[i] = ss + act[a];
							i++;
						} else {
							info[i] = "         " + act[a];
							i++;
						}
					}
				}
			}
		}
		if (pro.getArea() != null && pro.getArea().length() > 0)
			info[i++] = "地区:" + pro.getArea();
		if (pro.getYear() != null && pro.getYear().length() > 0)
			info[i++] = "年份:" + pro.getYear();
		if (pro.getVideosCount() > 0) {
			info[i++] = "集数:" + pro.getVideosCount();
		}
		if (pro.getDuration() > 0)
			info[i++] = "时长:" + pro.getDuration() + "分钟";
		return info;

	}

	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (isDestroyed())
				return;// a load that ends after the screen closed has nothing left to show
			switch (msg.what) {
			case SHOW_PRODIALOG_LOADING:
				showDialog(PRODIALOG_LOADING_ID);
				break;
			case HIDE_PRODIALOG_LOADING:
				dismissDialog(PRODIALOG_LOADING_ID);
				break;
			case LIST_LOAD_COMPLETE:
				// Re-reads the videos from pro, which the fetch may have replaced. More than one
				// episode switches the button to the episode-choice image.
				vlist = pro.getVideos();
				if (vlist != null) {
					vlistcount = vlist.size();
					P.i(TAG, "vlistcount=" + vlistcount);
					if (vlistcount > 1)
						imgMovieplay
								.setImageResource(R.drawable.movie_detail_chhoose);
					else
						imgMovieplay
								.setImageResource(R.drawable.movie_detail_play);
					updateScr();
				}
				break;
			// Starts playback with the link stored under "pptv_playlink"; a null or empty link is
			// ignored. This handler is passed to UIController.playVideo.
			case START_PLAY_VIDEO:
				Bundle data = msg.getData();
				String link = data.getString("pptv_playlink");
				Log.i(TAG, "case START_PLAY_VIDEO:" + link);
				if (link != null && !"".equals(link)) {
					UIController.startPlayVideo(VideoDetailActivity.this, link);
				}
				break;
			}

			// super.handleMessage runs for every message the switch saw, including those handled
			// above.
			super.handleMessage(msg);
		}
	}

	private Handler myMessageHandler = new MessageHandler();
}
