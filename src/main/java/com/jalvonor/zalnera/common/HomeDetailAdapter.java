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
import com.jalvonor.zalnera.util.UIController;

import java.util.ArrayList;

/**
 * Program list that pages in more rows: getView sets loadNextPage when the last row is shown, and a
 * worker thread fetches the next page and hands it to the handler to append.
 */
public class HomeDetailAdapter extends BaseAdapter
{
	String TAG=getClass().getName();
	boolean loadNextPage=false;
	private int page=1;
	private int count=0;
	private int pagesize=10;
	
	/**
	 * This is the caller's list itself, and the handler appends to it in place.
	 */
	private ArrayList coll;
	ListView listView;
	private Context ctx;
	private ImageAsyncLoader imageAsyncLoader;
	/**
	 * Handler() binds to the constructing thread's Looper, so build the adapter on the UI thread
	 * for handleMessage to run there.
	 */
	private AdapterHandler mHandler=new AdapterHandler();
	/**
	 * Field initializers run before the constructor body, so the thread exists by the time the
	 * constructor starts it.
	 */
	private Thread mThread=loadThread();//新线程只顾往列表加数据
	private ArrayList tlist;
	public HomeDetailAdapter(Context _context,ArrayList<?> _list,ListView _lv,String _txt,int _type) {
		this.coll = _list;
		this.listView=_lv;
		this.ctx=_context;
		imageAsyncLoader = new ImageAsyncLoader();
		mThread.start();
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
	public View getView(final int id, View v, ViewGroup parent) {
		final Program pro = (Program) coll.get(id);
		ListHolder mListHolder = null;

		if (v == null) {
			LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.video_list_item, null);
			mListHolder = new ListHolder();
			mListHolder.img = (ImageView) v.findViewById(R.id.list_left_moviepic);
			mListHolder.mMoveTitle = (TextView) v.findViewById(R.id.list_move_title);// 影片名称
			mListHolder.mMoveDetail = (TextView) v.findViewById(R.id.list_move_detail);// 影片详细信息
			mListHolder.mPlayBtn = (ImageView) v.findViewById(R.id.list_play_button);// 播放button
			mListHolder.mMoveMark = (TextView) v.findViewById(R.id.list_move_mark);
			mListHolder.mMoveDuration = (TextView) v.findViewById(R.id.list_move_time);// 影片时间
			v.setTag(mListHolder);

		} else {
			mListHolder = (ListHolder) v.getTag();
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
					return false;
				}
			};
			mListHolder.mPlayBtn.setOnTouchListener(mOnTouch);
		}
		mListHolder.imgurl=pro.getImgurl();
		// The URL tag lets the callback find this row's ImageView. A recycled row gets a new tag,
		// so a late image for its old URL finds no view unless another row shows that URL.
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

		// A null result shows the placeholder, and the callback replaces it when an image for this
		// URL arrives.
		Bitmap movieimg =imageAsyncLoader.loadImageFromLocal(mListHolder.imgurl, imgCallback,ctx);
		if(movieimg!=null)
		{
			mListHolder.img.setImageBitmap(movieimg);
		}
		else
		{
			mListHolder.img.setImageResource(R.drawable.moviepic);
		}
		// Paging is checked only on the last row and only while fewer rows than count are shown.
		// With count 0 (the default), it never triggers. E.g. count=25, row 9 of 10 shown: toast
		// for page 2.
		if(id==getCount()-1&&id<count){//判断“加载第几页”提示条件
			CommonNotify.ShowNotifyShort("加载第"+(page+1)+"页", ctx);
			// Fetches only while pagesize*page is below the total. E.g. a total of 25: 10*2=20
			// still allows page 3, but 10*3=30 stops.
			if((pagesize*page)<pro.getCount()){
				loadNextPage=true;
		    }
		}
		return v;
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
	public void setPage(int _page) {
		this.page = _page;
	}
	public void setCounts(int _count) {
		
		this.count = _count;
	}
	/*
	 * 设置线程去异步加载数据
	 */
	public Thread loadThread() {
		return new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					// Polls loadNextPage every 500 ms until getView sets it; an interrupt also ends
					// the wait. The worker ends with its screen.
					while (!(loadNextPage || Thread.currentThread().isInterrupted())) {
						if (((Activity) ctx).isDestroyed())
							return;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
					// page starts at 1, so the first fetch asks for page 2.
					++page;
					// This runs on the worker thread. The rows travel in the message, and the
					// handler appends them on the UI thread.
					tlist=HelperFactory.getInstance().getRemoteReader().exVideoList(1, page, pagesize, null, null, null,ctx);
					PublicCenter.page=page;
					// Cleared only after the fetch, so last-row views shown during it do not queue
					// a second fetch; and before the message, so one shown after it does.
					loadNextPage=false;
					mHandler.obtainMessage(1, tlist).sendToTarget();// 通知主界面更新数据
				}
			}
		});
	}

	

	/**
	 * Only what==1 is sent by the worker. It appends the page the message carries to coll and
	 * refreshes; tlist is left to the worker.
	 */
	public class AdapterHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.obj != null)// null when the fetch failed
					coll.addAll((ArrayList) msg.obj);
				notifyDataSetChanged();// 加入数据后，刷新列表
			} else {
				super.handleMessage(msg);
			}
		}

	}

}
