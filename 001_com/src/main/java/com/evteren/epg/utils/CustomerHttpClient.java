/*
 * Builds an Apache HttpClient whose requests all use the given timeouts by default. Each call
 * makes a new client with its own connection pool, which the caller then owns.
 */
package com.evteren.epg.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

public class CustomerHttpClient {

	/**
	 * A new client with the given timeouts, all in milliseconds: timeout for taking a
	 * connection from the pool, connTimeout for connecting and soTimeout for reading.
	 */
	public static HttpClient getHttpClient(long timeout, int connTimeout, int soTimeout) {
		// timeout is cast to int, so only values up to Integer.MAX_VALUE keep their meaning.
		RequestConfig config = RequestConfig.custom()
				.setConnectionRequestTimeout((int) timeout)
				.setConnectTimeout(connTimeout)
				.setSocketTimeout(soTimeout)
				.build();
		return HttpClients.custom().setDefaultRequestConfig(config).build();
	}
}
