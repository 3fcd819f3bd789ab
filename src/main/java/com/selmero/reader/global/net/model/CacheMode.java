/*
 * Lists four cache strategies, and getRequstType maps each one to a fixed int request-type code,
 * falling back to 11 if no case matches.
 */
package com.selmero.reader.global.net.model;

public enum CacheMode {
	  /**
	   * 先走缓存  没返回则走网络
	   */
	  CACHE_THEN_NET,

	  /**
	   * 有缓存只用缓存，没有走网络
	   */
	  CACHE_ELSE_NET,
	  CACHE_ONLE,
	  /**
	   * 只走网络
	   */
	  NET_ONLY;

	public int getRequstType(){
		switch (this){
			case CACHE_THEN_NET:
				return 11;
			case CACHE_ELSE_NET:
				return 13;
			case CACHE_ONLE:
				return 1;
			case NET_ONLY:
				return 2;
			default:
		}
		return  11;
	}
}
