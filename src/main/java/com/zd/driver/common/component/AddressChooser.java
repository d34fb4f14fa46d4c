/*
 * Shows a bottom popup with three wheels for picking a province, city and district from a remote
 * address dictionary, or a single wheel of towns in town mode. Each level has its own request. A
 * successful result fills that level's list and wheel, picks the preset's entry by name, and
 * starts the next level's request, so one province fetch cascades down to districts. Turning a
 * wheel clears the levels below it and fetches them again from the new parent. Confirm maps the
 * current wheel indices back into the lists, builds selectedAddress and notifies the listener.
 */
package com.zd.driver.common.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.driver.R;
import com.zd.driver.common.component.wheelview.WheelChangedListener;
import com.zd.driver.common.component.wheelview.WheelScrollListener;
import com.zd.driver.common.component.wheelview.WheelView;
import com.zd.driver.common.component.wheelview.adapters.AbstractWheelAdapter;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.zdsdk.entity.Address;
import com.zd.zdsdk.entity.AddressDictionary;
import com.zd.zdsdk.entity.CityList;
import com.zd.zdsdk.entity.ProvinceList;
import com.zd.zdsdk.entity.RegionList;
import com.zd.zdsdk.entity.TownList;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择
 */
public class AddressChooser implements WheelScrollListener {

	/**
	 * Notified by the two popup buttons. Confirm also closes through dismissPopup, so a confirm
	 * delivers onSelected followed by onCancel.
	 */
	public interface OnAddressChooseListener {
		void onSelected();

		void onCancel();
	}

	private Context context;
	private PopupWindow popupWindow;
	private WheelView provinceWheel, cityWheel, areaWheel;
	private TextView confirmButton, cancelButton;
	/**
	 * Holds only the most recently started dictionary request. Each load method overwrites it and
	 * each result clears it, so cancelRequest can stop only that latest request.
	 */
	private NetRequest<AddressDictionary, ResultEntity<AddressDictionary>> dictionaryTask;
	private OnAddressChooseListener listener;
	/**
	 * The loaded lists run parallel to the wheel items: row i on a wheel is entry i in its list,
	 * and the confirm handler depends on this when it reads wheel indices.
	 */
	private List<ProvinceList> provinces = new ArrayList<ProvinceList>();
	private List<CityList> cities = new ArrayList<CityList>();
	private List<RegionList> regions = new ArrayList<RegionList>();
	/**
	 * Filled only in town mode, where the town names appear on the province wheel.
	 */
	private List<TownList> towns = new ArrayList<TownList>();
	/**
	 * Optional starting address. Its names choose the initial row on each wheel, and its district
	 * code is the key for the town request.
	 */
	private Address presetAddress;
	private Address selectedAddress;
	/**
	 * When true, the province wheel lists the towns of presetAddress's district and the city and
	 * district wheels are hidden.
	 */
	private boolean townMode = false;

	/**
	 * Text size applied to every adapter that setWheelData builds.
	 */
	private int textSize = 18;

	/**
	 * With no preset address the chooser runs in three-wheel mode and starts loading provinces
	 * right away.
	 */
	public AddressChooser(final Context context) {
		this.context = context;
		createPopup();
		bindButtons();
	}

	/**
	 * The fields are assigned before createPopup because setupWheels reads presetAddress and
	 * townMode to choose the first request.
	 */
	public AddressChooser(final Context context, Address presetAddress, final boolean townMode) {
		this.context = context;
		this.presetAddress = presetAddress;
		this.townMode = townMode;
		createPopup();
		bindButtons();
	}

	/**
	 * Null until a confirm finds at least one loaded entry. If every list is empty at confirm
	 * time, the earlier value is kept.
	 */
	public Address getSelectedAddress() {
		return this.selectedAddress;
	}

	public void show(View anchorView) {
		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}

	public void setListener(OnAddressChooseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {

	}

	/**
	 * Keeps the highlighted row in step with the wheel's current item. The cast holds because
	 * every adapter set in this class is an AddressWheelAdapter.
	 */
	@Override
	public void onChanged(WheelView wheel) {
		AddressWheelAdapter adapter = (AddressWheelAdapter) wheel
				.getViewAdapter();
		adapter.highlightItem(wheel.getCurrentItem());
	}

	/**
	 * Inflates the layout and configures the window, then calls setupWheels, which starts the
	 * first network load.
	 */
	private void createPopup() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.popup_address_choose,
				null);

		provinceWheel = (WheelView) contentView.findViewById(R.id.province);
		cityWheel = (WheelView) contentView.findViewById(R.id.city);
		areaWheel = (WheelView) contentView.findViewById(R.id.area);
		confirmButton = (TextView) contentView.findViewById(R.id.tv_confirm_popup);
		cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel_popup);

		popupWindow = new PopupWindow(context);
		// Fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setContentView(contentView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popup_select_way);
		popupWindow.setFocusable(true);

		setupWheels(contentView);
	}

	/**
	 * Gives each wheel an empty adapter first so it can draw before any data arrives. It then
	 * picks the first request from the preset and the mode.
	 */
	private void setupWheels(View contentView) {
		provinceWheel = (WheelView) contentView.findViewById(R.id.province);
		provinceWheel.setViewAdapter(new AddressWheelAdapter(context, null));
		provinceWheel.setCyclic(false);

		cityWheel = (WheelView) contentView.findViewById(R.id.city);
		cityWheel.setViewAdapter(new AddressWheelAdapter(context, null));
		cityWheel.setCyclic(false);

		areaWheel = (WheelView) contentView.findViewById(R.id.area);
		areaWheel.setViewAdapter(new AddressWheelAdapter(context, null));
		areaWheel.setCyclic(false);

		if (presetAddress != null) {
			// Town mode needs the preset's district code and reuses the province wheel for the
			// towns.
			if (townMode) {
				loadTowns(presetAddress.regionCode);

				cityWheel.setVisibility(View.GONE);
				areaWheel.setVisibility(View.GONE);
			} else if (presetAddress.isRegion) {
				loadProvinces();

				provinceWheel.setEnabled(false);
				cityWheel.setEnabled(false);
			} else {
				loadProvinces();
			}
		} else {
			loadProvinces();
		}

		// Switching province stops the pending request and empties the city and district wheels
		// before asking for the new province's cities, so those wheels never show entries from the
		// old province.
		provinceWheel.addChangingListener(new WheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cancelRequest();
				// 加载市、区
				cities.clear();
				regions.clear();
				setWheelData(context, cityWheel, new String[0], 0);
				setWheelData(context, areaWheel, new String[0], 0);
				// In town mode provinces has been cleared, so this check stops a town change from
				// requesting cities.
				if (provinces != null && provinces.size() > 0) {
					loadCities(provinces.get(newValue).Code);
				}
			}
		});
		provinceWheel.addScrollingListener(this);

		// Does the same one level down: the district wheel is emptied and reloaded for the chosen
		// city, and the province wheel is left alone.
		cityWheel.addChangingListener(new WheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cancelRequest();
				// 加载区
				regions.clear();
				setWheelData(context, areaWheel, new String[0], 0);
				if ((provinces != null && provinces.size() > 0)
						|| (cities != null && cities.size() > 0)) {
					loadRegions(cities.get(newValue).Code);
				}
			}
		});
		cityWheel.addScrollingListener(this);
	}

	/**
	 * Confirm reads each wheel's current index into its parallel list, and an empty list leaves
	 * that part of the address unset. Example: provinces [A, B], province wheel at 1, cities empty
	 * → an address holding only B's name and code.
	 */
	private void bindButtons() {
		provinceWheel.addScrollingListener(this);
		cityWheel.addScrollingListener(this);
		areaWheel.addScrollingListener(this);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!townMode) {
					ProvinceList province = null;
					CityList city = null;
					RegionList region = null;
					if (provinces != null && provinces.size() > 0) {
						province = provinces.get(provinceWheel.getCurrentItem());
					}
					if (cities != null && cities.size() > 0) {
						city = cities.get(cityWheel.getCurrentItem());
					}
					if (regions != null && regions.size() > 0) {
						region = regions.get(areaWheel.getCurrentItem());
					}
					// If all three lists are empty, selectedAddress is not replaced, yet
					// onSelected still fires below.
					if (province != null || city != null || region != null) {
						selectedAddress = new Address();
						if (province != null) {
							selectedAddress.proviceName = province.Name;
							selectedAddress.proviceCode = province.Code;
						}
						if (city != null) {
							selectedAddress.cityName = city.Name;
							selectedAddress.cityCode = city.Code;
						}
						if (region != null) {
							selectedAddress.regionName = region.Name;
							selectedAddress.regionCode = region.Code;
						}
						// No town wheel exists in this mode, so the preset town is carried over
						// unchanged while its district stays chosen.
						if (presetAddress != null && region != null
								&& TextUtils.equals(region.Code, presetAddress.regionCode)) {
							selectedAddress.townCode = presetAddress.townCode;
							selectedAddress.townName = presetAddress.townName;
						}
					}
				} else {
					if (towns != null && towns.size() > 0) {
						// In town mode the town index comes from the province wheel, because that
						// wheel shows the town names.
						TownList town = towns.get(provinceWheel.getCurrentItem());
						if (town != null) {
							selectedAddress = new Address();
							selectedAddress.townName = town.Name;
							selectedAddress.townCode = town.Code;
						}
					}
				}
				// The listener hears onSelected before the window closes. dismissPopup then sends
				// onCancel as well.
				if (listener != null) {
					listener.onSelected();
				}
				dismissPopup();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
	}

	/**
	 * Shared exit for both buttons. It closes the window, notifies the listener and cancels the
	 * latest pending dictionary request.
	 */
	private void dismissPopup() {
		popupWindow.dismiss();
		if (listener != null) {
			listener.onCancel();
		}
		cancelRequest();
	}

	/**
	 * Replaces the wheel's adapter instead of updating it, then moves the wheel to centerPosition.
	 * Passing an empty array clears the wheel.
	 */
	private void setWheelData(Context context, WheelView wheel, String[] data,
			int centerPosition) {
		AddressWheelAdapter adapter = new AddressWheelAdapter(context, data);
		adapter.setTextSize(textSize);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(centerPosition);
	}

	/**
	 * Fetches all provinces, with empty codes and init set. On success it centers the preset
	 * province (or index 0) and calls loadCities for it, which continues the cascade.
	 */
	private void loadProvinces() {
		AddressDictionary request = new AddressDictionary();
		request.timestamp = TimeUtils.getTimestamp();
		request.provinceCode = "";
		request.cityCode = "";
		request.regionCode = "";
		request.init = true;
		dictionaryTask = new NetRequest<AddressDictionary, ResultEntity<AddressDictionary>>(
				context, new ResultListener<AddressDictionary>() {
					@Override
					public void onFinish() {
					}

					@Override
					public void onResult(
							ResultEntity<AddressDictionary> response) {
						// Cleared first, so cancelRequest no longer points at a finished request.
						// Any next load started below replaces it.
						dictionaryTask = null;
						if (response != null) {
							Logger.info("获取省 response >>>>>>>>"
									+ JSON.toJSONString(response));
							if (response.returnTag
									.equals(ResultEntity.ResultCodes.SUCCESS)) {
								if (provinces != null) {
									provinces.clear();
								}
								provinces.addAll(response.returnData.provinceList);
								// Example: provinces [X, Y, Z] with preset name Y give position 1,
								// so Y's cities are requested and Y is centered.
								int position = 0;
								if (presetAddress != null) {
									position = findProvinceIndex(
											presetAddress.proviceName,
											provinces);
								}
								// An empty province list ends the cascade here, leaving the lower
								// wheels empty.
								if (!provinces.isEmpty()) {
									loadCities(provinces.get(position).Code);
								}
								setWheelData(context, provinceWheel,
										toProvinceNames(provinces), position);
								AddressWheelAdapter adapter = (AddressWheelAdapter) provinceWheel
										.getViewAdapter();
								adapter.highlightItem(position);
							} else {
								Logger.error("获取省失败");
							}
						} else {
							Logger.error("获取省失败-null");
						}
					}

				}, 605);
		dictionaryTask.start(request);
	}

	/**
	 * Requests the cities of one province. On success it centers the preset city by name and
	 * chains into loadRegions, just as loadProvinces does one level up.
	 */
	private void loadCities(String provinceCode) {
		AddressDictionary request = new AddressDictionary();
		request.timestamp = TimeUtils.getTimestamp();
		request.provinceCode = provinceCode;
		request.cityCode = "";
		request.regionCode = "";
		request.init = false;
		dictionaryTask = new NetRequest<AddressDictionary, ResultEntity<AddressDictionary>>(
				context, new ResultListener<AddressDictionary>() {
					@Override
					public void onFinish() {
					}

					@Override
					public void onResult(
							ResultEntity<AddressDictionary> response) {
						dictionaryTask = null;
						if (response != null) {
							Logger.info("获取市 response >>>>>>>>"
									+ JSON.toJSONString(response));
							if (response.returnTag
									.equals(ResultEntity.ResultCodes.SUCCESS)) {
								if (cities != null) {
									cities.clear();
								}
								cities.addAll(response.returnData.cityList);
								int position = 0;
								if (presetAddress != null) {
									position = findCityIndex(
											presetAddress.cityName, cities);
								}
								if (!cities.isEmpty()) {
									loadRegions(cities.get(position).Code);
								}
								setWheelData(context, cityWheel, toCityNames(cities),
										position);
								AddressWheelAdapter adapter = (AddressWheelAdapter) cityWheel
										.getViewAdapter();
								adapter.highlightItem(position);
							} else {
								Logger.error("获取市失败");
							}
						} else {
							Logger.error("获取市失败-null");
						}
					}

				}, 605);
		dictionaryTask.start(request);
	}

	/**
	 * Requests the districts of one city and ends the cascade. It fills the district wheel and
	 * starts no further request.
	 */
	private void loadRegions(String cityCode) {
		AddressDictionary request = new AddressDictionary();
		request.timestamp = TimeUtils.getTimestamp();
		request.provinceCode = "";
		request.cityCode = cityCode;
		request.regionCode = "";
		request.init = false;
		dictionaryTask = new NetRequest<AddressDictionary, ResultEntity<AddressDictionary>>(
				context, new ResultListener<AddressDictionary>() {
					@Override
					public void onFinish() {
					}

					@Override
					public void onResult(
							ResultEntity<AddressDictionary> response) {
						dictionaryTask = null;
						if (response != null) {
							Logger.info("获取区 response >>>>>>>>"
									+ JSON.toJSONString(response));
							if (response.returnTag
									.equals(ResultEntity.ResultCodes.SUCCESS)) {
								if (regions != null) {
									regions.clear();
								}
								regions.addAll(response.returnData.regionList);
								int position = 0;
								if (presetAddress != null) {
									position = findRegionIndex(
											presetAddress.regionName, regions);
								}
								setWheelData(context, areaWheel,
										toRegionNames(regions), position);
								AddressWheelAdapter adapter = (AddressWheelAdapter) areaWheel
										.getViewAdapter();
								adapter.highlightItem(position);
							} else {
								Logger.error("获取区失败");
							}
						} else {
							Logger.error("获取区失败-null");
						}
					}

				}, 605);
		dictionaryTask.start(request);
	}

	/**
	 * Requests the towns of one district for town mode. The result goes onto the province wheel.
	 */
	private void loadTowns(String regionCode) {
		AddressDictionary request = new AddressDictionary();
		request.timestamp = TimeUtils.getTimestamp();
		request.provinceCode = "";
		request.cityCode = "";
		request.regionCode = regionCode;
		request.init = false;
		dictionaryTask = new NetRequest<AddressDictionary, ResultEntity<AddressDictionary>>(
				context, new ResultListener<AddressDictionary>() {
					@Override
					public void onFinish() {
					}

					@Override
					public void onResult(
							ResultEntity<AddressDictionary> response) {
						dictionaryTask = null;
						if (response != null) {
							Logger.info("获取街道 response >>>>>>>>"
									+ JSON.toJSONString(response));
							if (response.returnTag
									.equals(ResultEntity.ResultCodes.SUCCESS)) {
								// Clearing provinces too keeps the province wheel's change handler
								// from treating a town row as a province.
								if (towns != null && provinces != null) {
									towns.clear();
									provinces.clear();
								}
								towns.addAll(response.returnData.townList);
								int position = 0;
								// presetAddress is non-null here, because loadTowns is only
								// started from the preset branch of setupWheels. When townCode is
								// null the wheel starts at row 0.
								if (presetAddress.townCode != null) {
									position = findTownIndex(
											presetAddress.townName, towns);
								}
								setWheelData(context, provinceWheel,
										toTownNames(towns), position);
								AddressWheelAdapter adapter = (AddressWheelAdapter) provinceWheel
										.getViewAdapter();
								adapter.highlightItem(position);
							} else {
								Logger.error("获取街道失败");
							}
						} else {
							Logger.error("获取街道失败-null");
						}
					}

				}, 605);
		dictionaryTask.start(request);
	}

	/**
	 * Maps the list to its names in the same order, which keeps wheel rows and list entries
	 * aligned. A null list gives an empty wheel.
	 */
	private String[] toProvinceNames(List<ProvinceList> provinces) {
		if (provinces == null) {
			return new String[0];
		} else {
			String[] names = new String[provinces.size()];
			for (int i = 0; i < provinces.size(); i++) {
				ProvinceList province = provinces.get(i);
				names[i] = province.Name;
			}
			return names;
		}
	}

	/**
	 * Same order-preserving mapping, for cities.
	 */
	private String[] toCityNames(List<CityList> cities) {
		if (cities == null) {
			return new String[0];
		} else {
			String[] names = new String[cities.size()];
			for (int i = 0; i < cities.size(); i++) {
				CityList city = cities.get(i);
				names[i] = city.Name;
			}
			return names;
		}
	}

	/**
	 * Same order-preserving mapping, for districts.
	 */
	private String[] toRegionNames(List<RegionList> regions) {
		if (regions == null) {
			return new String[0];
		} else {
			String[] names = new String[regions.size()];
			for (int i = 0; i < regions.size(); i++) {
				RegionList region = regions.get(i);
				names[i] = region.Name;
			}
			return names;
		}
	}

	/**
	 * Same order-preserving mapping, for towns shown on the province wheel.
	 */
	private String[] toTownNames(List<TownList> towns) {
		if (towns == null) {
			return new String[0];
		} else {
			String[] names = new String[towns.size()];
			for (int i = 0; i < towns.size(); i++) {
				TownList town = towns.get(i);
				names[i] = town.Name;
			}
			return names;
		}
	}

	/**
	 * Cancels only the request held in dictionaryTask. A request that has already answered has
	 * cleared the field.
	 */
	private void cancelRequest() {
		if (dictionaryTask != null) {
			dictionaryTask.cancelTask();
		}
	}

	/**
	 * Returns the first index whose Name exactly equals provinceName. It returns 0 when the name
	 * is empty or not found, so an unknown preset falls back to the first entry.
	 */
	private int findProvinceIndex(String provinceName,
			List<ProvinceList> provinces) {
		int index = 0;
		if (!TextUtils.isEmpty(provinceName)) {
			for (int i = 0; i < provinces.size(); i++) {
				ProvinceList province = provinces.get(i);
				if (!TextUtils.isEmpty(province.Name)
						&& provinceName.equals(province.Name)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Same exact-name search as findProvinceIndex, over cities.
	 */
	private int findCityIndex(String cityName, List<CityList> cities) {
		int index = 0;
		if (!TextUtils.isEmpty(cityName)) {
			for (int i = 0; i < cities.size(); i++) {
				CityList city = cities.get(i);
				if (!TextUtils.isEmpty(city.Name) && cityName.equals(city.Name)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Same exact-name search, over districts.
	 */
	private int findRegionIndex(String regionName, List<RegionList> regions) {
		int index = 0;
		if (!TextUtils.isEmpty(regionName)) {
			for (int i = 0; i < regions.size(); i++) {
				RegionList region = regions.get(i);
				if (!TextUtils.isEmpty(region.Name)
						&& regionName.equals(region.Name)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Same exact-name search, over towns.
	 */
	private int findTownIndex(String townName, List<TownList> towns) {
		int index = 0;
		if (!TextUtils.isEmpty(townName)) {
			for (int i = 0; i < towns.size(); i++) {
				TownList town = towns.get(i);
				if (!TextUtils.isEmpty(town.Name) && townName.equals(town.Name)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Wheel adapter over a fixed array of names. Each row is drawn from dialog_addr_item, with the
	 * name placed in addr_name.
	 */
	private class AddressWheelAdapter extends AbstractWheelAdapter {

		private String[] items = new String[0];

		protected AddressWheelAdapter(Context context, String[] items) {
			super(context, R.layout.dialog_addr_item);
			// A null array leaves the empty default in place, so getItemsCount returns 0.
			if (items != null) {
				this.items = items;
			}
			// 指定显示地址名称的TextView
			setItemTextResource(R.id.addr_name);
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		public View getItemView(int index, View cachedView, ViewGroup parent) {
			return super.getItemView(index, cachedView, parent);
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items[index];
		}

		/**
		 * Passes straight to the base class. onChanged and every load result call this to mark the
		 * centered row.
		 */
		@Override
		public void highlightItem(int index) {
			super.highlightItem(index);
		}
	}
}
