// Stand-in for the AMap SDK class PoiSearch: searches the stand-in place list (see Place) by name
// and city, and reports one page of results on the main looper; a test's own setting
// lanrono.search.code makes it fail with that error code instead.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		// Only keyword and city are matched; type is ignored here, while AMap filters by it as a
		// POI category.
		List<Place> found = Place.named(query.keyword, query.city);
		final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		for (int i = query.pageNum * query.pageSize; i < found.size() && pois.size() < query.pageSize; i++) {
			Place place = found.get(i);
			pois.add(new PoiItem(place.name, place.city, new LatLonPoint(place.lat, place.lng)));
		}
		final int code = Integer.getInteger("lanrono.search.code", 0);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(code == 0 ? new PoiResult(query, pois) : null, code);
				}
			}
		});
	}

	public static class Query {
		private final String keyword;
		private final String type;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.type = type;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail item, int rCode);
	}
}
