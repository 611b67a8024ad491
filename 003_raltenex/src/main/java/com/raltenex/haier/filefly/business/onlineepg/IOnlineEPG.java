/*
 * Declares the online EPG lookups: lists of portals, channels, stars and recommended program
 * groups; program-group searches by portal, keyword, channel or actor; program details for one
 * group; and recent searches. The first four return the same bean types as the BaseOnlineEPG
 * helpers. Every method except getRecentSearch takes a params string first. Every method may throw
 * Exception, so callers must handle failures.
 */
package com.raltenex.haier.filefly.business.onlineepg;

import android.content.Context;

import com.raltenex.haier.filefly.business.onlineepg.bean.ChannelInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgmInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PgrpInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.PortalInfo;
import com.raltenex.haier.filefly.business.onlineepg.bean.StarInfo;

import java.util.List;

public interface IOnlineEPG {

	/**
	 * 获取门户列表信息
	 * 
	 * @throws Exception
	 */
	public List<PortalInfo> getPortalInfo(String params) throws Exception;

	/**
	 * 获取频道列表信息
	 * 
	 * @throws Exception
	 */
	public List<ChannelInfo> getChannelInfo(String params) throws Exception;

	/**
	 * 获取明星列表信息
	 * 
	 * @throws Exception
	 */
	public List<StarInfo> getStarInfo(String params) throws Exception;

	/**
	 * 设置的地域网站获取电影剧集信息
	 * 
	 * @throws Exception
	 */
	public List<PgrpInfo> getRecommendInfo(String params) throws Exception;

	/**
	 * 按门户Id 查询剧集信息
	 * 
	 * @throws Exception
	 */
	public List<PgrpInfo> searchPgmInfoListByPortalId(String params, String portalId,int pageRow)
			throws Exception;

	/**
	 * 按关键词查询剧集列表
	 * 
	 * @throws Exception
	 */
	public List<PgrpInfo> searchPgmInfoListByKeyword(String params,
			String keyword,int pageRow) throws Exception;

	/**
	 * 按频道查询剧集信息
	 * 
	 * @throws Exception
	 */
	public List<PgrpInfo> searchPgmInfoListByChannelName(String params,
			String channelID,int pageRow) throws Exception;

	/**
	 * 按演员姓名查询剧集信息
	 * 
	 * @throws Exception
	 */
	public List<PgrpInfo> searchPgmInfoListByActor(String params,
			String starName,int pageRow) throws Exception;

	/**
	 * 查询节目信息
	 * 
	 * @param id
	 *            节目id
	 */
	public List<PgmInfo> searchDetailInfoListBygrpId(String params,String id,int pageRow)
			throws Exception;

	/**
	 * 获取最近搜索记录
	 * 
	 * @throws Exception
	 */
	public List<?> getRecentSearch(Context context) throws Exception;
	
}
