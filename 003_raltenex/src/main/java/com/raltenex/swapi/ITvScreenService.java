package com.raltenex.swapi;

/***
 * Getting live screen TV url
 * */
public interface ITvScreenService {
	/**
	 * Returns the live screen TV address, or null when none is obtained.
	 */
	public String negotiateScreenTvUrl(String account);
}
