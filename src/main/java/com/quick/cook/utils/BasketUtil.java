/*
 * Stores shopping baskets in SPHandle, one per cook id, each as encoded JSON holding a BasketVo
 * under "basket". A lazily created singleton serves all callers; writes are synchronized on it,
 * reads are not. putBasket builds or saves a basket, putAllBasket replaces the whole set, and the
 * readers decode every entry, either listing baskets newest first with foods and ingredients
 * merged, or counting unbought items.
 */
package com.quick.cook.utils;

import com.alibaba.fastjson.JSONObject;
import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.user.SPHandle;
import com.quick.cook.vo.BasketVo;
import com.quick.cook.vo.CookVo;
import com.quick.cook.vo.FoodVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class BasketUtil {



	private static BasketUtil instance;

	/**
	 * Lock for lazy creation: the null check and the construction both run inside it.
	 */
	static final Object sInstanceSync = new Object();

	public static BasketUtil getInstance() {

		synchronized (sInstanceSync) {
			if (instance == null) {
				instance = new BasketUtil();
			}
		}
		return instance;
	}


	public synchronized boolean putBasket(CookVo cookVo) {

		// Null foods or ingredients returns false and stores nothing.
		if (cookVo != null && cookVo.getFoods() != null
				&& cookVo.getIngredients() != null
				) {
			JSONObject json = new JSONObject();
			BasketVo basketVo = new BasketVo();
			basketVo.setFoods(cookVo.getFoods());
			basketVo.setIngredients(cookVo.getIngredients());
			basketVo.setCookId(cookVo.getCookId());
			basketVo.setCookerId(cookVo.getUserId());
			basketVo.setTitle(cookVo.getTitle());
			basketVo.setContent(cookVo.getContent());
			basketVo.setNickname(cookVo.getNickname());
			basketVo.setHeadurl(cookVo.getHeadUrl());
			// One timestamp feeds both the sort key used by getAllBasket and the shown date.
			long now = System.currentTimeMillis();
			basketVo.setCurrentTimeMillis(now);
			basketVo.setDate(StringUtil.getCurrentDate(now));
			// Only the first finish image becomes cookurl; with none, cookurl stays unset.
			if (cookVo.getFinishs() != null && cookVo.getFinishs().size() > 0) {
				String cookurl = cookVo.getFinishs().get(0);
				basketVo.setCookurl(cookurl);
			}
			json.put("basket", basketVo);

			boolean result = SPHandle.putBasket(cookVo.getCookId(),
					StringUtil.encode(json.toString()));
			if (result) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Saves the basket as given and keeps its old timestamp, so rewritten baskets keep their place
	 * in the newest-first order.
	 */
	public synchronized boolean putBasket(BasketVo basketVo) {

		if (basketVo != null) {
			JSONObject json = new JSONObject();
			json.put("basket", basketVo);

			boolean result = SPHandle.putBasket(basketVo.getCookId(),
					StringUtil.encode(json.toString()));
			if (result) {
				return true;
			}
		}
		return false;
	}
	
	public synchronized boolean putAllBasket(ArrayList<BasketVo> baskets) {

		boolean result = false;

		// A null list or failed clear returns false and writes nothing; an empty list clears
		// storage and returns true.
		if (baskets != null) {

			boolean clearResult = SPHandle.clearBasket();
			if (clearResult) {
				result = true;
				for (int i = 0; i < baskets.size(); i++) {
					boolean b = putBasket(baskets.get(i));
					// A failed write does not stop the loop, so later baskets are still saved and
					// the result only reports that one failed.
					if (!b) {
						result = false;
					}
				}
			}
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<BasketVo> getAllBasket() {

		ArrayList<BasketVo> cookVos = new ArrayList<BasketVo>();

		Map<String, String> maps = (Map<String, String>) SPHandle
				.getAllBaskets();

		for (String key : maps.keySet()) {
			String value = (String) maps.get(key);
			// Values are decoded with StringUtil.decode, pairing with the encode used when
			// writing.
			JSONObject json = JSONObject.parseObject(StringUtil
					.decode(value));

			JSONObject basketOld = (JSONObject) json
					.get("basket");
			BasketVo vo = JSONObject.parseObject(basketOld.toString(),
					BasketVo.class);
			if (vo != null) {
				// total is rebuilt on each read as foods followed by ingredients.
				ArrayList<FoodVo> total = new ArrayList<FoodVo>();
				if (vo.getFoods() != null) {
					total.addAll(vo.getFoods());
				}
				if (vo.getIngredients() != null) {
					total.addAll(vo.getIngredients());
				}
				vo.setTotal(total);
				cookVos.add(vo);
			}
		}

		if (cookVos.size() > 1) {
			// Newest first by currentTimeMillis.
			Collections.sort(cookVos, new Comparator<BasketVo>() {

				@Override
				public int compare(BasketVo arg0, BasketVo arg1) {
					// Larger time sorts first: baskets at 100 and 200 ms come out as 200, then
					// 100.
					if (arg0.getCurrentTimeMillis() < arg1
							.getCurrentTimeMillis())
						return 1;
					else if (arg0.getCurrentTimeMillis() > arg1
							.getCurrentTimeMillis())
						return -1;
					else
						return 0;
				}
			});
		}

		return cookVos;
	}

	@SuppressWarnings("unchecked")
	public int getUnBuyedCount() {
		Map<String, String> maps = (Map<String, String>) SPHandle
				.getAllBaskets();
		int count = 0;
		for (String key : maps.keySet()) {
			String value = (String) maps.get(key);
			JSONObject json = JSONObject.parseObject(StringUtil
					.decode(value));

			JSONObject basketOld = (JSONObject) json
					.get("basket");
			BasketVo vo = JSONObject.parseObject(basketOld.toString(),
					BasketVo.class);
			if (vo != null) {
				if (vo.getFoods() != null) {
					for (int i = 0; i < vo.getFoods().size(); i++) {
						if (!vo.getFoods().get(i).isBuyed()) {
							count++;
						}
					}
				}
				
				if(vo.getIngredients()!=null){
					for(int i=0;i<vo.getIngredients().size();i++){
						if(!vo.getIngredients().get(i).isBuyed()){
							count++;
						}
					}
				}
				
			}
		}
		return count;
	}

}
