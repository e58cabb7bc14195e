/*
 * Starts and stops voice playback, each returning a boolean result.
 */
package Util;

public interface IVoiceManager {
	/**
	 * 启动语言播放
	 */
	public boolean start();
	/**
	 * 停止语音播放
	 */
	public boolean stop();
}
