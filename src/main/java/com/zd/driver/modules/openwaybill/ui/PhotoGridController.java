/*
 * Connects taps and long-presses on the photo grid to PhotoGridAdapter's state. A long-press on a
 * photo turns on edit mode, and any tap while editing turns it off. Otherwise a tap on the
 * trailing cell opens PhotoSelector when below the limit, and a tap on a photo opens the
 * full-screen preview. The listeners are bound in the constructor, and addPhoto forwards new paths
 * to the adapter and redraws the grid.
 */
package com.zd.driver.modules.openwaybill.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zd.driver.common.component.CustomScrollGridView;
import com.zd.driver.common.utils.PhotoSelector;
import com.zd.driver.common.utils.ToastUtil;

import java.io.File;

/**
 * 管理GridView的点击事件
 */
public class PhotoGridController
{
	private Context context;
	private PhotoGridAdapter adapter;
	private CustomScrollGridView gridView;
	private PhotoSelector picker; // 图片选择器

	public PhotoGridController(Context context, CustomScrollGridView gridView, PhotoGridAdapter gridAdapter, PhotoSelector selector)
	{
		this.context = context;
		this.gridView = gridView;
		this.adapter = gridAdapter;
		this.picker = selector;
		bindListeners();
	}

	public void bindListeners()
	{
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 编辑状态下取消编辑
				if (adapter.isEditMode())
				{
					adapter.setEditMode(false);
					adapter.notifyDataSetChanged();
				}

				else // 判断是预览还是添加
				{
					// -----添加照片-----
					if (adapter.getCount()-1 == position)
					{
						// At the limit a tap on the trailing cell does nothing.
						if(adapter.photoPaths.size() != adapter.maxCount)
						{
							picker.show(gridView);
						}
					}
					else // 预览图片
					{
						openPreview(position);
					}
				}
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Consuming the long-press on the trailing cell keeps it out of edit mode and
				// stops it also firing a normal tap.
				if (position == adapter.photoPaths.size())// 最后一个
				{
					return true;
				}
				else if (!adapter.isEditMode()) // 进入编辑模式
				{
					adapter.setEditMode(true);
					adapter.notifyDataSetChanged();
				}
				return true;
			}
		});
	}

	/**
	 * 预览照片：传递一个照片数组 或者 预览的图片的位置
	 * 
	 * @param selectedPosition
	 *            预览照片的位置点击的位置
	 */
	public void openPreview(int selectedPosition)
	{
		// If the tapped file no longer exists, every path is cleared, not only the missing one,
		// and the user is asked to choose again. Otherwise all paths are copied into an array and
		// sent to LookBigImageActivity with the tapped position.
		File file = new File(adapter.photoPaths.get(selectedPosition));
		if(!file.exists())
		{
			ToastUtil.showToast(context, "请重新选择图片");
			adapter.photoPaths.clear();
			adapter.notifyDataSetChanged();
		}
		else
		{
			// 启动查看照片
			String[] tempFilePaths = new String[adapter.photoPaths.size()];
			for (int i = 0; i < adapter.photoPaths.size(); i++)
			{
				tempFilePaths[i] = adapter.photoPaths.get(i);
			}
			Intent intent = new Intent(context, LookBigImageActivity.class);
			intent.putExtra("system_photo_list", tempFilePaths);
			intent.putExtra("system_photo_position", selectedPosition);
			context.startActivity(intent);
		}
	}

	/**
	 * 添加一张图片
	 */
	public void addPhoto(String photoFilePath)
	{
		adapter.addPhoto(photoFilePath);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
