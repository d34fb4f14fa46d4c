/*
 * Adapts a list of photo file paths to a grid, followed by one trailing cell that shows the add
 * icon until maxCount photos are held. Edit mode is switched from outside by PhotoGridController;
 * while it is on, every photo cell shows a clear button and plays a swing animation. Tapping clear
 * removes that path and redraws the grid. After addPhoto or setEditMode, callers must call
 * notifyDataSetChanged before the grid reflects the change.
 */
package com.zd.driver.modules.openwaybill.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zd.driver.R;
import com.zd.driver.common.component.SwingAnimation;
import com.zd.driver.common.utils.PhotoBitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片的GridView适配器
 *
 */
public class PhotoGridAdapter extends BaseAdapter
{
	/**
	 * Public so PhotoGridController can read its size and clear it directly.
	 */
	public List<String> photoPaths = new ArrayList<String>();
	/**
	 * When photoPaths reaches this size, the trailing cell shows no icon; addPhoto itself does not
	 * check the limit.
	 */
	public int maxCount; // 最大可以显示的图片的总数
	private boolean inEditMode = false; // true: 编辑状态
	private Context context;
	public Bitmap addIcon;// 添加照片

	public PhotoGridAdapter(Context context, int maxCount)
	{
		this.context = context;
		this.maxCount = maxCount;
		// Decoded once here and reused for every trailing cell.
		addIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_add_image);// 添加图标
	}

	// 添加一张图片
	public void addPhoto(String photoFilePath)
	{
		photoPaths.add(photoFilePath);
	}

	// 设置编辑状态
	public void setEditMode(boolean isEditMode)
	{
		this.inEditMode = isEditMode;
	}

	public boolean isEditMode()
	{
		return inEditMode;
	}

	/**
	 * 说明：所有照片在View中显示的总数
	 * 
	 * @return 照片数加上添加按钮
	 */
	@Override
	public int getCount()
	{
		// One cell more than there are photos: 3 photos give 4 cells, and position 3 is the
		// trailing cell.
		return photoPaths == null ? 0 : photoPaths.size() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		return photoPaths == null ? null : photoPaths.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		PhotoViewHolder holder = null;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.openwaybill_gridview_item, null);
			holder = new PhotoViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_photo_item);
			holder.clearView = (ImageView) convertView.findViewById(R.id.iv_photo_item_clear);
			convertView.setTag(holder);
		}
		else
		{
			holder = (PhotoViewHolder) convertView.getTag();
		}
		// Positions below the photo count are photo cells; the one remaining position is the
		// trailing cell.
		if(photoPaths != null && photoPaths.size() > position)
		{
				if(isEditMode())
				{
					holder.clearView.setVisibility(View.VISIBLE);
					// The shared instance is reconfigured on every bind before it starts.
					SwingAnimation swing = SwingAnimation.getInstance();
					swing.setDuration(300);
					swing.setRepeatCount(2);
					swing.setInterpolator(new LinearInterpolator());
					holder.imageView.startAnimation(swing);
				}
				else
				{
						holder.imageView.clearAnimation();
					holder.clearView.setVisibility(View.GONE);
				}
			// The bitmap is decoded from the file on every bind, including reused cells.
			holder.imageView.setImageBitmap(PhotoBitmapUtil.decodeSampledBitmap(photoPaths.get(position)));
		}
		else
		{
				holder.clearView.setVisibility(View.GONE);
			holder.imageView.clearAnimation();
			// With maxCount 3 and 3 photos, the fourth cell is left blank instead of showing the
			// add icon.
			holder.imageView.setImageBitmap(photoPaths.size() != maxCount ? addIcon : null);// 如果不是最大数
		}
		// Captures this bind's position; after a removal, notifyDataSetChanged rebinds every cell,
		// so later photos move up and get new positions.
		holder.clearView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				photoPaths.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private static class PhotoViewHolder
	{
		ImageView imageView; // 显示图片
		ImageView clearView;// 删除图片按钮
	}
}
