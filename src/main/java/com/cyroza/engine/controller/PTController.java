package com.cyroza.engine.controller;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.manager.StatisticManager;

/**
 * Holds the engine's running state: the app key and the statistic manager. getInstance returns
 * null until PTPlatform.init has called init.
 */
public class PTController {
	/** 游戏是否为调试模式（PTPlatform.init 按配置设置），调试时 BI 数据带 "testing"=1 */
	public static boolean GAME_DEBUG = false;

	/**
	 * Each init replaces this, along with its statistic manager.
	 */
	private static PTController instance;

	private final String appKey;
	private final StatisticManager statisticManager = new StatisticManager();

	private PTController(String appKey) {
		this.appKey = appKey;
	}

	public static void init(PTRunConfig config) {
		// appKey is "" when the config has none.
		instance = new PTController(config.getAppKey());
	}

	public static PTController getInstance() {
		return instance;
	}

	public String getAppKey() {
		return appKey;
	}

	public StatisticManager getStatisticManager() {
		return statisticManager;
	}
}
