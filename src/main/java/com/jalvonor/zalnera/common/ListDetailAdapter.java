/*
 * Backs a ListView of Program rows and pages in more rows from the remote reader. getView reuses
 * or inflates a row and fills its text. It wires the play button to UIController.playVideo and
 * loads the poster through ImageAsyncLoader. When the last row is shown and more exist, it raises
 * loadNextPage and advances page. A worker thread started in the constructor polls that flag,
 * fetches into tlist, copies page to PublicCenter.page and posts message 1. AdapterHandler then
 * appends tlist to coll and refreshes. loadNextPage, page and tlist are shared by the UI thread
 * and the worker.
 */
package com.jalvonor.zalnera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.client.HelperFactory;
import com.jalvonor.zalnera.common.client.ImageAsyncLoader;
import com.jalvonor.zalnera.common.model.Program;
import com.jalvonor.zalnera.util.P;
import com.jalvonor.zalnera.util.UIController;

import java.util.ArrayList;

/**
 * Same row layout and image loading as HomeDetailAdapter. Here getView advances page itself, and
 * the worker fetches that page of the home list or of the channel for the handler to append.
 */
public class ListDetailAdapter extends BaseAdapter
{
	String TAG=getClass().getName();
	boolean loadNextPage=false;
	private int page=1;
	/**
	 * Written by setCounts; getView only prints it in the log line.
	 */
	private int count=0;
	private int pagesize=10;
	/**
	 * The worker fetches only for HOME_LIST and CHANNEL_LIST; the other values fetch nothing.
	 */
	public enum ListTypeEnum{TOP_LIST,SEARCH_LIST,HOME_LIST,CHANNEL_LIST,HISTORY_LIST};
	private ArrayList coll;
	ListView listView;
	private Context ctx;
	/**
	 * Passed as the first argument of exVideoList for CHANNEL_LIST; HOME_LIST passes 0 there
	 * instead.
	 */
	private int channelId;
	private ListTypeEnum listtype; 
	private ImageAsyncLoader imageAsyncLoader;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
	 * adapter must be built on the UI thread for coll to change there.
	 */
	private AdapterHandler mHandler=new AdapterHandler();
	/**
	 * Fields initialise in order, so mHandler already exists when the worker is created; the
	 * thread only runs once the constructor starts it.
	 */
	private Thread mThread=loadThread();//新线程只顾往列表加数据
	/**
	 * The worker fills this and the handler appends it, then replaces it with a fresh empty list.
	 */
	private ArrayList tlist=new ArrayList();
	
	public ListDetailAdapter(Context _context,ArrayList _list,ListView _lv,String _txt) {
		this.coll = _list;
		this.listView=_lv;
		this.ctx=_context;
		imageAsyncLoader = new ImageAsyncLoader();
		// Started last, after ctx is set, because the worker casts ctx to Activity on its first
		// poll.
		mThread.start();
	}


	public void setChannelId(int id)
	{
		this.channelId=id;
	}
	public int getChannelId()
	{
		return this.channelId;
	}
	
	/**
	 * Must be set before the first page request, since the worker switches on listtype.
	 */
	public void setListtype(ListTypeEnum listtype) {
		this.listtype = listtype;
	}


	public ListTypeEnum getListtype() {
		return listtype;
	}


	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// coll must hold only Program objects, or this cast throws.
		final Program pro = (Program) coll.get(position);
		ListHolder mListHolder = null;

		// A recycled row keeps its view lookups in its tag, so only a new row pays for inflating
		// and findViewById.
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.video_list_item, null);
			mListHolder = new ListHolder();
			mListHolder.img = (ImageView) view.findViewById(R.id.list_left_moviepic);
			mListHolder.mMoveTitle = (TextView) view.findViewById(R.id.list_move_title);// 影片名称
			mListHolder.mMoveDetail = (TextView) view.findViewById(R.id.list_move_detail);// 影片详细信息
			mListHolder.mPlayBtn = (ImageView) view.findViewById(R.id.list_play_button);// 播放button
			mListHolder.mMoveMark = (TextView) view.findViewById(R.id.list_move_mark);
			mListHolder.mMoveDuration = (TextView) view.findViewById(R.id.list_move_time);// 影片时间
			view.setTag(mListHolder);

		} else {
			mListHolder = (ListHolder) view.getTag();
		}
		if(mListHolder.mMoveTitle!=null){
			mListHolder.mMoveTitle.setText(pro.getTitle());
		}

		if(mListHolder.mMoveDetail!=null){
			mListHolder.mMoveDetail.setText("类型:"+pro.getCatalog());
		}
		if(mListHolder.mMoveMark!=null){
			mListHolder.mMoveMark.setText(String.valueOf(pro.getMark()));
		}
		if(mListHolder.mMoveDuration!=null){
			mListHolder.mMoveDuration.setText("时长:"+String.valueOf(pro.getDuration())+"分钟");
		}
		// The listeners are rebuilt on every bind so that a recycled button plays the Program now
		// at this position, not the one it was first made for.
		if(mListHolder.mPlayBtn!=null){
			View.OnClickListener mPlayButtonClick=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIController.playVideo((Activity) ctx, pro, false, null, pro.getPlaylink());
				}
			};
			mListHolder.mPlayBtn.setOnClickListener(mPlayButtonClick);

			View.OnTouchListener mOnTouch=new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the touch go on to the click listener.
					return false;
				}
			};
			mListHolder.mPlayBtn.setOnTouchListener(mOnTouch);
		}
		mListHolder.imgurl=pro.getImgurl();
		// Tagging the ImageView with its URL lets the callback find it via findViewWithTag. If the
		// row has since been rebound to another URL, no view matches and the late bitmap is
		// dropped.
		mListHolder.img.setTag(mListHolder.imgurl);
		
		ImageAsyncLoader.ImageCallback imgCallback = new ImageAsyncLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String url) {
				ImageView imageview = (ImageView)listView.findViewWithTag(url);
			
		        	if(imageview != null){
						 if(bitmap==null)
						 {
							 imageview.setImageResource(R.drawable.moviepic);
						 }
						 else
						 {
							 imageview.setImageBitmap(bitmap);
						 }
					}
				
			}
		};

		// A bitmap returned here is shown at once; on null the moviepic placeholder stays until
		// the callback, if it runs, replaces it.
		Bitmap movieimg =imageAsyncLoader.loadImageFromLocal(mListHolder.imgurl, imgCallback,ctx);
		if(movieimg!=null)
		{
			mListHolder.img.setImageBitmap(movieimg);
		}
		else
		{
			mListHolder.img.setImageResource(R.drawable.moviepic);
		}
		// Only binding the last row can request another page.
		if(position==getCount()-1)
		{
			P.d(TAG,"getView:id="+position+"; count="+count+"; pagesize*page= "+pagesize*page+"; pro.getCount()="+pro.getCount());
			// Advances only if another page exists, the total exceeds the rows shown and every
			// page asked for so far has arrived. E.g. total 25, 10 rows, page 1: 10<25, 10<25 and
			// 10>=10, so page becomes 2; the same row shown again before page 2 arrives asks for
			// nothing.
			if((pagesize*page)<pro.getCount()&&(position+1)<pro.getCount()&&(position+1)>=pagesize*page){
				loadNextPage=true;
				page++;
				//加载第x页提示
				CommonNotify.ShowNotifyShort("加载第"+page+"页", ctx);
		    }
		}
		return view;
	}
	class ListHolder {
		ImageView img;
		TextView mMoveTitle;
		TextView mMoveDetail;
		ImageView mPlayBtn;
		TextView mMoveMark;
		TextView mMoveCatalog;
		TextView mMoveDuration;
		String imgurl;
	}

	public int getPage() {
		return page;
	}
	/**
	 * page counts the pages already requested; getView compares pagesize*page with the rows shown.
	 */
	public void setPage(int page) {
		this.page = page;
	}
	public void setCounts(int count) {
		
		this.count = count;
	}
	/*
	 * 设置线程去异步加载数据
	 */
	public Thread loadThread() {
		return new Thread(new Runnable() {

			
			@Override
			public void run() {
				while (true) {
					while (!(loadNextPage || Thread.currentThread().isInterrupted())) {
						if (((Activity) ctx).isDestroyed())
							return;// the worker ends with its screen
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
					// Clamps a page set below 1 by setPage, e.g. 0 becomes 1, before it is sent.
					if(page<1){
						page=1;
					}
					// For other list types tlist stays as the handler left it, so the refresh
					// appends nothing.
					switch(listtype){
					case HOME_LIST:
						tlist=HelperFactory.getInstance().getRemoteReader().exVideoList(0, page, pagesize, null, null, null,ctx);
						break;
					case CHANNEL_LIST:
						tlist=HelperFactory.getInstance().getRemoteReader().exVideoList(channelId, page, pagesize, null, null, null,ctx);
						break;
					default:
						break;
					}
					// Copies the page just fetched into the shared static for other screens.
					PublicCenter.page=page;
					// Cleared before posting, so a last-row bind on the UI thread after this can
					// request the next page.
					loadNextPage=false;
					// The message carries no rows; the handler reads the tlist field instead.
					mHandler.sendEmptyMessage(1);// 通知主界面更新数据
				}
			}
		});
	}

	

	/**
	 * Appends the rows the worker fetched to coll and refreshes, then swaps tlist for a new empty
	 * list.
	 */
	public class AdapterHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (tlist != null)// null when the fetch failed
					coll.addAll(tlist);
				notifyDataSetChanged();// 刷新列表
				// A fresh list ensures that a later message with no new fetch does not append
				// these rows again.
				tlist=new ArrayList();
			} else {
				super.handleMessage(msg);
			}
		}

	}

}
