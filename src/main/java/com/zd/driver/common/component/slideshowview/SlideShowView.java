/*
 * Shows a self-advancing advert carousel inside a FrameLayout. The constructor requests the advert
 * list, and the reply builds the pages either from the returned image URLs or from bundled
 * drawables. Both setup paths inflate the layout, build one ImageView and one indicator dot per
 * image, attach the adapter and page listener, and start a timer. The timer's task advances
 * currentIndex and posts to a Handler, which moves the ViewPager. The page listener keeps
 * currentIndex and the dots in step after any page change, and a tap opens AdvertiseActivity with
 * the link stored for that page.
 */
package com.zd.driver.common.component.slideshowview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iss.ua.common.component.imagecachev2.ImageCacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.network.DensityUtil;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.modules.shorthome.ui.AdvertiseActivity;
import com.zd.zdsdk.entity.AdvertHire;
import com.zd.zdsdk.entity.PhotoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告轮播栏
 */
public class SlideShowView extends FrameLayout implements View.OnClickListener {

	/**
	 * 图片加载器
	 */
	@SuppressWarnings("unused")
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 轮播图片的URL
	 */
	private String[] imageUrls;
	/**
	 * Link for each page index, read by onClick; filled from each advert's image URL, or with
	 * three empty strings on the default path.
	 */
	private String[] linkUrls;
	/**
	 * Page count returned by the adapter and used as the wrap modulus in SlideTask; set from the
	 * response size or from DEFAULT_IMAGES.
	 */
	private int imageCount = 0;
	/**
	 * 装ImageView数组
	 */
	private List<ImageView> imageViews;

	/**
	 * Constructor context, used to inflate views, build ImageViews, run requests and start the
	 * activity.
	 */
	private Context context;

	/**
	 * 当前页
	 */
	private int currentIndex = 0;

	/**
	 * 滑动图片的时间,5秒
	 * 
	 * 默认轮播时间，5秒
	 */
	private static final int INTERVAL_SECONDS = 5;

	/**
	 * Found once after the first inflation; SlideTask also locks on it.
	 */
	private ViewPager viewPager;
	/**
	 * 是否自动滑动
	 */
	private static final boolean AUTO_PLAY = true;
	/**
	 * 定时滑动任务
	 */
	private ScheduledExecutorService scheduler;

	private static final String TAG = SlideShowView.class.getSimpleName();
	/**
	 * 读取服务器图片失败后的使用的默认 图片
	 */
	private static final int[] DEFAULT_IMAGES = {
			R.drawable.bg_driver_adver, R.drawable.bg_driver_adver_22,
			R.drawable.bg_driver_adver_33 };

	/** 显示轮播图片下的表示当前是第几张图片的圆点 */
	private List<View> dotViews;

	/**
	 * Built once, so its loadImages flag is fixed by whichever setup method runs first.
	 */
	private SlidePagerAdapter adapter;
	private PageChangeListener pageListener;

	@SuppressWarnings("unused")
	private NetRequest<AdvertHire, ResultEntity<AdvertHire>> advertTask;

	@SuppressWarnings("unused")
	private List<AdvertHire> adverts;
	/**
	 * URLs now shown; starts empty, so the first non-empty response always counts as changed.
	 */
	private List<String> currentUrls = new ArrayList<String>();

	@SuppressWarnings("unused")
	private PhotoInfo photoInfo;
	@SuppressWarnings("unused")
	private NetRequest<PhotoInfo, ResultEntity<PhotoInfo>> photoTask;

	// 实现View构造函数
	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Runs after context is stored because loadAdverts hands the context to the request.
		init();
	}

	/**
	 * 开始轮播图切换
	 */
	private void startAutoPlay() {

		// Shuts down any earlier timer so only one SlideTask repeats; a shut-down executor cannot
		// be reused, so a new one is made. The first tick comes after 1 second, then every 5
		// seconds.
		if (scheduler != null) {
			scheduler.shutdown();
		}
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// 每隔5秒钟切换一张图片
		scheduler.scheduleAtFixedRate(new SlideTask(), 1,
				INTERVAL_SECONDS, TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	private void stopAutoPlay() {
		// Stops future ticks; callers must ensure scheduler is non-null.
		scheduler.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only a timer that existed and was stopped, i.e. the carousel was built and then
		// detached; before setup the scheduler is null and setup starts it.
		if (AUTO_PLAY && scheduler != null && scheduler.isShutdown()) {
			startAutoPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops posting page changes while the view is off screen.
		if (scheduler != null) {
			stopAutoPlay();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 先初始化数据，再设置Adapter
	 */
	private void init() {

		if (imageViews == null) {
			imageViews = new ArrayList<ImageView>();
		}
		if (dotViews == null) {
			dotViews = new ArrayList<View>();
		}

		// The request is asynchronous; views are built in its callback.
		loadAdverts();

	}

	/**
	 * 设置广告栏的View 
	 */
	private void setupAdvertViews() {

		// The default images are set up by setupDefaultViews, not here.
		if (imageUrls == null || imageUrls.length == 0) {
			return;
		}
		this.imageViews.clear();
		this.dotViews.clear();
		// With attachToRoot true the layout's children are added to this FrameLayout, where
		// findViewById then finds the dot container and the pager.
		LayoutInflater.from(context).inflate(R.layout.home_slide_show_view,
				this, true);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.ll_dot_container);
		dotLayout.removeAllViews();
		// 圆点个数与图片个数相同
		for (int i = 0; i < imageUrls.length; i++) {
			ImageView view = new ImageView(context);
			// Placeholder shown until instantiateItem displays the URL.
			view.setImageResource(R.drawable.bg_driver_adver);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			// instantiateItem later replaces this tag with the page position, which onClick
			// parses.
			view.setTag(imageUrls[i]);
			this.imageViews.add(view);
			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 3dp side margins are converted to pixels; the 12 for height and width is in raw
			// pixels.
			params.leftMargin = DensityUtil.dpToPx(context, 3);
			params.rightMargin = DensityUtil.dpToPx(context, 3);
			params.height = 12;
			params.width = 12;
			// The first dot starts lit because the pager opens on page 0.
			dotView.setBackgroundResource(i == 0 ? R.drawable.ic_short_home_dot_hover_on
					: R.drawable.ic_short_home_dot_hover_off);
			dotLayout.addView(dotView, params);
			dotViews.add(dotView);
		}

		if (viewPager == null) {
			viewPager = (ViewPager) findViewById(R.id.vp_home_advert);
		}
		if (adapter == null) {
			// true makes instantiateItem load each page's URL.
			adapter = new SlidePagerAdapter(true);
		}
		if (pageListener == null) {
			pageListener = new PageChangeListener();
		}

		viewPager.setFocusable(true);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(pageListener);

		// 开始轮播效果
		if (AUTO_PLAY) {
			startAutoPlay();
		}
	}

	/**
	 * 释放全部图片资源
	 */
	@SuppressWarnings("unused")
	private void releaseDrawables() {
		Drawable drawable;
		for (int i = 0; i < imageCount; i++) {
			drawable = this.imageViews.get(i).getDrawable();
			if (drawable != null) {
				// Detaches the drawable's callback so it no longer refers to its view.
				drawable.setCallback(null);
			}
		}
	}

	/**
	 * 使用默认图片设置广告栏的View 
	 */
	private void setupDefaultViews() {
		
		this.imageViews.clear();
		this.dotViews.clear();
		this.imageCount = DEFAULT_IMAGES.length;
		// One empty link per default image keeps onClick's index in range.
		this.linkUrls = new String[] { "", "","" };
		LayoutInflater.from(context).inflate(R.layout.home_slide_show_view,
				this, true);
		
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.ll_dot_container);
		dotLayout.removeAllViews();
		// 圆点个数与图片个数相同
		for (int i = 0; i < DEFAULT_IMAGES.length; i++) {

			ImageView view = new ImageView(context);

			view.setImageResource(DEFAULT_IMAGES[i]);

			view.setScaleType(ImageView.ScaleType.FIT_XY);

			this.imageViews.add(view);

			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = DensityUtil.dpToPx(context, 3);
			params.rightMargin = DensityUtil.dpToPx(context, 3);
			dotView.setBackgroundResource(i == 0 ? R.drawable.ic_short_home_dot_hover_on
					: R.drawable.ic_short_home_dot_hover_off);
			params.height = 12;
			params.width = 12;
			dotLayout.addView(dotView, params);
			dotViews.add(dotView);
		}

		if (viewPager == null) {
			viewPager = (ViewPager) findViewById(R.id.vp_home_advert);
		}
		if (adapter == null) {
			// false means pages keep the drawables already set on them.
			adapter = new SlidePagerAdapter(false);
		}
		if (pageListener == null) {
			pageListener = new PageChangeListener();
		}
		
		viewPager.setFocusable(true);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(pageListener);

		// 开始轮播效果
		if (AUTO_PLAY) {
			startAutoPlay();
		}
	}

	/**
	 * 获取服务器图片SlidePagerAdapter 1.使用网络图片，读取网络图片 2.使用本地图片
	 */
	private class SlidePagerAdapter extends PagerAdapter {

		private boolean loadImages;

		public SlidePagerAdapter(boolean loadImages) {
			this.loadImages = loadImages;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views live in imageViews and are reused, so only the parent link is removed.
			container.removeView(imageViews.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getCount() {
			return imageCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Pages come from the prebuilt list, so position must be below imageViews.size().
			ImageView view = imageViews.get(position);

			if (this.loadImages) {

				String imageUrl = imageUrls[position];
				// The cache is initialised with the context before each display call.
				ImageCacheUtils.init(context);
				ImageCacheUtils.display(imageUrl, view);
			}

			container.addView(view);
			// onClick reads this position tag to pick the link.
			view.setTag(Integer.valueOf(position));
			view.setOnClickListener(SlideShowView.this);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it gets.
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}
	}

	/**
	 * 图片轮播任务
	 */
	private class SlideTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps to the first page; with 3 images, index 2 becomes 0. imageCount must be
				// non-zero here.
				currentIndex = (currentIndex + 1) % imageCount;
				// This task runs on the executor thread, so the page change is handed to the
				// Handler, which the no-argument Handler constructor binds to the looper of the
				// thread that built this view.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 轮播图切换当前点
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A page change fires onPageSelected, which updates the dots.
			viewPager.setCurrentItem(currentIndex);
		}
	};

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Set true on state 2 and false on state 1; read when scrolling goes idle.
		 */
		boolean isUserDragging = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// ViewPager states are 0 idle, 1 dragging and 2 settling. With 3 pages and the flag
			// false, idling on page 2 jumps to 0, and idling on page 0 jumps to 2.
			case 0:
				// 滑动停止时，在首尾页之间循环切换

				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isUserDragging) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isUserDragging) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			case 1:// 手势拖动中
				isUserDragging = false;
				break;
			case 2:// 界面切换中
				isUserDragging = true;
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Keeps the timer going on from the page now shown after a swipe.
			currentIndex = position;
			// Exactly one dot, the one at position, is lit.
			for (int i = 0; i < dotViews.size(); i++) {
				if (i == position) {
					dotViews.get(position).setBackgroundResource(
							R.drawable.ic_short_home_dot_hover_on);
				} else {
					dotViews.get(i).setBackgroundResource(
							R.drawable.ic_short_home_dot_hover_off);
				}
			}
		}

	}

	/**
	 * Builds a request whose listener builds the carousel, then sends an AdvertHire holding the
	 * query fields.
	 */
	public void loadAdverts() {

		advertTask = new NetRequest<AdvertHire, ResultEntity<AdvertHire>>(
				context, new ResultListener<AdvertHire>() {

					@Override
					public void onFinish() {

					}

					@Override
					public void onResult(ResultEntity<AdvertHire> obj) {

						if (obj == null) {
							Logger.error(
									TAG,
									"\u83b7\u53d6\u5e7f\u544a\u56fe\u7247id\u5931\u8d25-null");
							return;
						}

						// A null returnData or datas counts as zero adverts.
						if (obj.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
							imageCount = obj.returnData == null || obj.returnData.datas == null ? 0
									: obj.returnData.datas.size();
							if (imageCount > 0) {

								SlideShowView.this.adverts = obj.returnData.datas;
								imageUrls = new String[imageCount];
								linkUrls = new String[imageCount];
								for (int i = 0; i < imageCount; i++) {
									AdvertHire advert = adverts.get(i);
									imageUrls[i] = advert.hireImgUrl;
									linkUrls[i] = advert.hireImgUrl;
								}

								// Views are rebuilt only if the list differs; the same three URLs
								// in the same order leave the carousel as it is.
								if (isUrlsChanged(imageUrls)) {
									currentUrls = Arrays.asList(imageUrls);
									setupAdvertViews();
								}
							} else {
								Logger.error(TAG, "no ad image to show!");
								// A successful reply with no adverts falls back to the bundled
								// images and leaves advertTask set.
								setupDefaultViews();
								return;
							}
						} else {
							setupDefaultViews();
						}

						advertTask = null;

					}
				}, 406);

		AdvertHire advert = new AdvertHire();
		advert.sysCode = "50";
		advert.position = "Y1";
		advert.url = "";

		advertTask.start(advert);
	}

	/**
	 * 更换广告，获取广告的URL数组，将与本地的所有URL比较，是否相同，相同则不需要更新广告， 没有取得广告走默认图片逻辑和此操作没有关系。
	 * 
	 * @param imageUrls
	 *            从服务器获取的图片URL的数组
	 * @return 如果更换广告图片则返回true,否则返回false
	 */
	public boolean isUrlsChanged(String[] imageUrls) {
		boolean changed = false;
		// A different length counts as a change; otherwise the URLs are compared in order, so
		// ["a","b"] against ["b","a"] is a change.
		if (imageUrls.length == currentUrls.size()) {
			for (int i = 0; i < imageUrls.length; i++) {
				if (!imageUrls[i].equals(currentUrls.get(i))) {
					changed = true;
					break;
				}
			}
		} else {
			changed = true;
		}
		return changed;
	}

	@Override
	public void onClick(View v) {
		
		Object tag = v.getTag();
		if (tag == null) {
			return;
		}
		// The tag is the Integer position set in instantiateItem.
		String position = v.getTag().toString();
		int i = Integer.parseInt(position);
		// Indexes above the current link array open nothing.
		if (i < linkUrls.length) {
			String imageUrl = linkUrls[i];
			Intent intent = new Intent(getContext(), AdvertiseActivity.class);
			intent.putExtra("pageUrl", imageUrl);
			// If AdvertiseActivity is already in the task, the activities above it are cleared.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			context.startActivity(intent);
		}

	}
}
