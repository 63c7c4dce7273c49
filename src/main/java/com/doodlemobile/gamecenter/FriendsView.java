/*
 * Shows the signed-in user's friends for the current game, with friends who play it listed ahead
 * of those who don't. refresh() starts a GetFriendsTask, which calls queryFriends on a background
 * thread; parseFriends fills mFriends, and on success onPostExecute posts to mHandler so
 * resetScreen builds a new FriendsAdapter on the UI thread. The adapter loads avatars on a static
 * three-thread pool, caches them as soft references keyed by URL, and hands them back through its
 * own Handler. The scroll listener stops fetching during a fling and retries missing avatars once
 * scrolling settles.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.GetFriendsPlayedTheSameGame;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.doodlemobile.gamecenter.net.FetchManager;
import com.doodlemobile.gamecenter.utils.DMUtils;
import com.doodlemobile.gamecenter.utils.Debug;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class FriendsView extends Scene{
	ListView mFriendsListView = null;
    GetFriendsTask mGetFriendsTask = null;
    RelativeLayout mView = null;
    TextView mFriendsTitleView = null;
    private ArrayList<Friends> mFriends = new ArrayList<Friends>();
    
	/**
	 * Starts true, but the constructor's refresh() clears it, so onResume fetches again only after
	 * setNeedRefresh(true) is called.
	 */
	boolean mIsNeedRefresh = true;
	
	public static final int HANDLER_RESET_SCREEN = 30001;
	
	/**
	 * Created on the thread that builds the view, so resetScreen runs there. Every message
	 * rebuilds the list, whatever its what value.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			resetScreen();
		}
	};
	
    private FriendsAdapter mAdapter = null;
    
    /**
     * Sets no layout, title view or list here; only the two-argument constructor inflates the
     * layout and finds those views.
     */
    public FriendsView(GameCenterActivity context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public FriendsView(GameCenterActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Resource ids are looked up by name under the configured package name rather than through
		// R constants, and the layout is attached to this view.
		mView = (RelativeLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(
						ResourceFileManager
								.getResourceId(
										DoodleMobileSettings.getInstance(
												getContext()).mPackageName,
										"layout", "dm_friends_view"), this);
		mFriendsTitleView = (TextView) mView.findViewById(ResourceFileManager
				.getResourceId(DoodleMobileSettings.getInstance(this.mContext).mPackageName,
						"id", "friends_title"));
		mFriendsListView = (ListView) findViewById(ResourceFileManager
				.getResourceId(DoodleMobileSettings.getInstance(this.mContext).mPackageName,
						"id", "moregame_list"));
		mFriendsListView.setOnScrollListener(scrollListener);
		// Starts loading at once; the list fills later, when the task's message reaches mHandler.
		refresh();
		setTitle(this.mContext.getString(ResourceFileManager
				.getResourceId(DoodleMobileSettings.getInstance(this.mContext).mPackageName,
						"string", "dm_friendsIconLabel")));
	}

	@Override
	public void onInflate() {
	}

	@Override
	public void onSetScene() {
		setTitle(mContext.getString(ResourceFileManager
				.getResourceId(DoodleMobileSettings.getInstance(mContext).mPackageName,
						"string", "dm_friendsIconLabel")));
		resume();
	}
	
	@Override
	public void onResume() {
		if(GameCenterPrefences.getGameName() != null){
			mFriendsTitleView.setText("Friends  With " + GameCenterPrefences.getGameName());	
		}else{
			mFriendsTitleView.setText("Friends");	
		}
		if(isNeedRefresh())
			refresh();
	}
	
	@Override
	public void refresh() {
		// A new task is made on each call because an AsyncTask instance can run only once. The
		// flag is cleared at start, not on success, so a failed fetch is not retried by onResume.
		mGetFriendsTask = new GetFriendsTask();
		mGetFriendsTask.execute();
		setNeedRefresh(false);
	}
		
	public boolean isNeedRefresh() {
		return mIsNeedRefresh;
	}

	public void setNeedRefresh(boolean mIsNeedRefresh) {
		this.mIsNeedRefresh = mIsNeedRefresh;
	}
    
	/**
	 * Blocks on the network, so it is called from GetFriendsTask's background thread. Any failure
	 * code other than NETWORK_UNREACHABLE is reported as ERROR.
	 */
	public Integer queryFriends() {
		GetFriendsPlayedTheSameGame api = new GetFriendsPlayedTheSameGame(mContext);
		long beginTime = 0L;
		Debug.warn("Friends Activity network begin time: " + beginTime + "  duration: "
				+ (System.currentTimeMillis() - beginTime));
		long startTime = System.currentTimeMillis();
		Integer returnCode = Client.connect(mContext, api); 
		if(returnCode != APICode.SUCCESS){
			return (APICode.NETWORK_UNREACHABLE == returnCode) ? APICode.NETWORK_UNREACHABLE
						: APICode.ERROR;
		} else {
			parseFriends(api.result); 
			Debug.warn("Friends Activity network done time: " + startTime + "  duration: "
					+ (System.currentTimeMillis() - startTime));
			return APICode.SUCCESS;
		}
	}

	/**
	 * Builds mFriends in display order. Example: 0 friends playing and 3 not playing gives
	 * placeholder, separator, then 3 friends, 5 entries; 2 playing and 0 not playing gives just
	 * the 2. Any exception is printed and leaves whatever was added after the clear.
	 */
	void parseFriends(String result) {
		mFriends.clear();
		Debug.warn("parseFriends query friends: start: " + result);
		try {
			JSONObject allFriends = (JSONObject) JSONValue.parse(new String(
					result));
			Debug.warn("parseFriends query friends: friends-play-the-same-game");
			// 首先放入所有玩了此游戏的好友
			JSONArray friends_play_the_game = (JSONArray) JSONValue
					.parse((String) allFriends.get("friends-play-the-game"));
			JSONArray friends_not_play_the_game = (JSONArray) JSONValue
					.parse((String) allFriends.get("friends-not-play-the-game"));

			Debug.warn("parseFriends query friends: friends_play_the_game "
					+ friends_play_the_game.size());
			if(friends_play_the_game.size() > 0){
				for (int i = 0; i < friends_play_the_game.size(); ++i) {
					Friends newFriend = new Friends();
					JSONObject user = (JSONObject) friends_play_the_game.get(i);
					newFriend.setFriendid((String) user.get("friend-id"));
					newFriend.setFriendname((String) user.get("friend-name"));
					newFriend.setHasavatar((Boolean) user.get("hasavatar"));
					mFriends.add(newFriend);
				}
			}else{
				Friends newFriend = new Friends();
				// Marker id that getView turns into the "No Friends Play The Same Game" row.
				newFriend.setFriendid("---------------nofriendsplaythesamegame---------------");
				mFriends.add(newFriend);
			}
			
			//然后放入一个分割线
			if(friends_not_play_the_game.size() > 0){
				Friends newFriend = new Friends();
				// Marker id that getView renders with the not-play-the-same-game title layout; it
				// is added only when that group has entries.
				newFriend.setFriendid("---------------fengexian---------------");
				mFriends.add(newFriend);

				Debug.warn("parseFriends query friends: friends_not_play_the_game "
						+ friends_not_play_the_game.size());
				for (int i = 0; i < friends_not_play_the_game.size(); ++i) {
					Friends newFriend1 = new Friends();
					JSONObject user = (JSONObject) friends_not_play_the_game.get(i);
					newFriend1.setFriendid((String) user.get("friend-id"));
					newFriend1.setFriendname((String) user.get("friend-name"));
					newFriend1.setHasavatar((Boolean) user.get("hasavatar"));
					mFriends.add(newFriend1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run on the UI thread. A new adapter each time also brings an empty bitmap cache and
	 * missing-image set.
	 */
	public void resetScreen() {
		
		mAdapter = new FriendsAdapter(mContext, 
				ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(mContext).mPackageName, "layout", "dm_moregame_listitem"),
				mFriends);	
		mFriendsListView.setAdapter(mAdapter);
		
		if(GameCenterPrefences.getGameName() != null){
			mFriendsTitleView.setText("Friends  With " + GameCenterPrefences.getGameName());	
		}else{
			mFriendsTitleView.setText("Friends");	
		}
	}

	/**
	 * Picks one of three row layouts by comparing the friend id with the two marker ids; every
	 * other id is a real friend row.
	 */
	private final class FriendsAdapter extends ArrayAdapter<Friends> {
		/**
		 * Soft references let the collector drop bitmaps under memory pressure. A concurrent map
		 * is used because pool threads write here while the UI thread reads.
		 */
		private Map<String, SoftReference<Bitmap>> mBitmapCache = null;
		/**
		 * Avatar views still waiting for a bitmap; the scroll listener resends fetches for them
		 * when scrolling stops.
		 */
		private HashSet<ImageView> mItemsMissingImages = null;
		private LayoutInflater mInflater; 
		LayoutInflater mLayoutInflater = null;
		private int resource;
		
		public FriendsAdapter(Context context, int textViewResourceId,
				ArrayList<Friends> objects) {
			super(context, textViewResourceId, objects);
			mInflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			mBitmapCache =  new ConcurrentHashMap<String, SoftReference<Bitmap>>();
			mItemsMissingImages =  new HashSet<ImageView>();
			 
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			View view = null;
			// convertView is never reused, so every call inflates a fresh row.
			final Friends item = getItem(position);
			if(item.getFriendid().equals("---------------fengexian---------------")){
				view = mLayoutInflater.inflate(
						ResourceFileManager
								.getResourceId(
										DoodleMobileSettings.getInstance(
												mContext).mPackageName,
										"layout",
										"dm_friends_not_play_the_same_game_title"),
						null);
			}else if(item.getFriendid().equals("---------------nofriendsplaythesamegame---------------")){
				view = mLayoutInflater.inflate(
						ResourceFileManager
								.getResourceId(
										DoodleMobileSettings.getInstance(
												mContext).mPackageName,
										"layout", 
										"dm_friends_listitem_title"),
						null);
				TextView textView = (TextView)view.findViewById(ResourceFileManager
						.getResourceId(DoodleMobileSettings.getInstance(mContext).mPackageName,
								"id", "title"));
				textView.setText("No Friends Play The Same Game");
			}else{
				view = mLayoutInflater.inflate(
						ResourceFileManager
								.getResourceId(
										DoodleMobileSettings.getInstance(
												mContext).mPackageName,
										"layout", "dm_friends_listitem"),
						null);
				RelativeLayout friendItem = (RelativeLayout)view.findViewById(ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(mContext).mPackageName,
						"id", "friend_item"));
				ImageView imageView = (ImageView) view.findViewById(ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(mContext).mPackageName,
						"id", "friend_image"));
				TextView textView = (TextView)view.findViewById(ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(mContext).mPackageName,
						"id", "friend_name"));
				textView.setText(item.getFriendname());
				friendItem.setBackgroundResource(ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(mContext).mPackageName,
						"color", "dm_frame2"));
				// The if governs only the click listener: tapping any friend but the signed-in
				// user opens that user's info scene.
				if(!item.getFriendid().equals(GameCenterPrefences.getUserID()))
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.mUserInfoView.setUser(item.getFriendid());
						mContext.setScene(GameCenterActivity.SCENE_USERINFO);
					}
				});
				if(item.getHasavatar()){
					// 加载图片
					final String url = DMUtils.getHeadIconImageUri(item.getFriendid());
					final PhotoInfo photoInfo = new PhotoInfo(position, url);
					imageView.setTag(photoInfo);
					imageView.setVisibility(View.VISIBLE);
					Bitmap bm = null;
					SoftReference<Bitmap> softRef = mBitmapCache.get(url);
					if (softRef != null) {
						bm = softRef.get();

						// The bitmap was collected, so the stale entry is dropped and the avatar
						// is fetched again below.
						if (bm == null) {
							mBitmapCache.remove(url);
						}
					}
					if (bm != null) {
						imageView.setImageBitmap(bm);
					} else {
						// 将图片设置为blank
						imageView.setImageBitmap(null);
						mItemsMissingImages.add(imageView);

						// During a fling the view only stays in the missing set, to be fetched
						// when the scroll state changes.
						if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
							sendFetchImageMessage(imageView);
						}
						
					}
				}
			}
			
			return view;
		}
		
		private ImageFetchHandler mHandler = new ImageFetchHandler();
		/**
		 * Runs on the thread that created the adapter. The message carries the ImageView, and the
		 * bitmap is read back from the cache by the tagged URL.
		 */
		private class ImageFetchHandler extends Handler {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case FETCH_IMAGE_MSG:
					ImageView imageView = (ImageView) msg.obj;
					if (imageView == null) return;
					PhotoInfo photoInfo = (PhotoInfo) imageView.getTag();
					if (photoInfo == null) return;
					String url = photoInfo.photoUrl;
					if (url == null) return;
					SoftReference<Bitmap> softRef = mBitmapCache.get(url);
					if (softRef == null) return;
					Bitmap bm = softRef.get();
					// If the bitmap was collected before delivery, the view stays blank and
					// remains in the missing set.
					if (bm == null) {
						mBitmapCache.remove(url);
						break;
					}
					synchronized (imageView) {
						// 列表滚动后需要验证当前图片是否还是该图片请求所对应的那一行
						if (((PhotoInfo) imageView.getTag()).photoUrl.equals(url)) {
							imageView.setImageBitmap(bm);
							mItemsMissingImages.remove(imageView);
						}
					}
					break;
				}
			}
			
			/**
			 * Drops only queued deliveries; downloads already running are stopped by the pool
			 * shutdown in clearImageFetching.
			 */
			public void clearImageFecthing() {
				removeMessages(FETCH_IMAGE_MSG);
			}

		}
		
		/**
		 * Sends a fetch for every waiting view, including ones already being fetched, so one
		 * avatar can be downloaded more than once.
		 */
		private void processMissingImageItems(AbsListView view) {
			Iterator<ImageView> iter = mItemsMissingImages.iterator();
			while (iter.hasNext()) {
				ImageView imageView = iter.next();
				sendFetchImageMessage(imageView);
			}
		}

		private ImageDbFetcher mImageFetcher;
		private static final int FETCH_IMAGE_MSG = 1;
		
		/**
		 * The pool is static, so all instances share it. It is created lazily under the mContext
		 * lock, and clearImageFetching nulls it, so the next send builds a new one.
		 */
		private void sendFetchImageMessage(ImageView imageView) {
			PhotoInfo photoInfo = (PhotoInfo) imageView.getTag();
			if (photoInfo == null) return;
			String url = photoInfo.photoUrl;
			if (url == null) return;
			mImageFetcher = new ImageDbFetcher(url, imageView);
			synchronized (mContext) {
				if (sImageFetchThreadPool == null) {
					sImageFetchThreadPool = Executors.newFixedThreadPool(3);
				}
				sImageFetchThreadPool.execute(mImageFetcher);
			}

		}
		
		/**
		 * Runs on a pool thread. The interrupt checks before download and before posting let
		 * shutdownNow stop work during a fling.
		 */
		private class ImageDbFetcher implements Runnable {
			String mPhotoUrl;
			private ImageView mImageView;
			public ImageDbFetcher(String url, ImageView imageView) {
				mPhotoUrl = url;
				mImageView = imageView;
			}

			@Override
			public void run() {

				// 1. 从网络获取
				if (Thread.interrupted())
					return;
				byte[] pic = null;
				Bitmap bm = null;
				try {
					pic = FetchManager.getImageFromNet(mPhotoUrl);
					if (pic != null && pic.length > 0){
						bm = BitmapFactory.decodeByteArray(pic, 0, pic.length);
						 
					}
				} catch (OutOfMemoryError e) {
					bm = null;
				}
				 
				if (bm == null)
					return;

				// 2. 存入缓存
				mBitmapCache.put(mPhotoUrl, new SoftReference<Bitmap>(bm));

				if (Thread.interrupted())
					return;

				Message msg = new Message();
				msg.what = FETCH_IMAGE_MSG;
				msg.obj = mImageView;
				mHandler.sendMessage(msg);
			}
		}
		
		/**
		 * shutdownNow interrupts running fetchers, and removing queued messages keeps finished
		 * ones from setting bitmaps during the fling.
		 */
		public void clearImageFetching() {
			synchronized (mContext) {
				if (sImageFetchThreadPool != null) {
					sImageFetchThreadPool.shutdownNow();
					sImageFetchThreadPool = null;
				}
			}
			mHandler.clearImageFecthing();
		}
		
	}
	
	/**
	 * Stored as the avatar ImageView's tag to tie the view to the URL it should show.
	 */
	private static final class PhotoInfo {
		public PhotoInfo(int position, String photoUrl) {
			super();
			this.position = position;
			this.photoUrl = photoUrl;
		}

		/**
		 * position position in ArrayList
		 */
		public int position;
		public String photoUrl;

	}
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Stored for getView, which skips fetches while this equals SCROLL_STATE_FLING.
			mScrollState = scrollState;
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				if (mAdapter != null) {
					mAdapter.clearImageFetching();
				}
			} else {
				if (mAdapter != null) {
					mAdapter.processMissingImageItems(view);
				}
			}
		}
	};
	/**
	 * Static, so one pool serves every FriendsView and adapter in the process.
	 */
	private static ExecutorService sImageFetchThreadPool;
	private int mScrollState;
	
	 private class GetFriendsTask extends AsyncTask<Integer, String, Boolean> {
		
		@Override
		public void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Integer ... params) {
			Integer returnCode = queryFriends();
			Debug.warn("Friends Activity query friends: " + mFriends.size());
			// True only for APICode.SUCCESS; network-unreachable and other errors both give false.
			return APICode.SUCCESS == returnCode ? true : false;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure nothing is posted, so the list keeps its previous adapter and contents.
			if (result) {
				Message msg = new Message();
				msg.what = HANDLER_RESET_SCREEN;
				mHandler.sendMessage(msg);
			}
		}
	}
}
