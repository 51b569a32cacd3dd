/*
 * Holds one nearby user's position and exposes it through getters and setters.
 * ProtKFellows.protParse fills every field except dis, which keeps its default 0 in lists built by
 * that method.
 */
package com.belbetra.ols.module.position.bean;

/**
 * 酷友位置信息
 */
public class CldKFellow {
	/** 设备id */
	private long duid;
	/** 昵称 */
	private String kuName;
	/** 坐标 */
	private long x;
	private long y;
	/** 速度 */
	private int speed;
	/** 速度等级，服务端给出，0为无 */
	private int speedlevel;
	/** 方向 */
	private int direction;
	/** 到起点的距离(沿路线) */
	private int dis;

	public long getDuid() {
		return duid;
	}

	public void setDuid(long duid) {
		this.duid = duid;
	}

	/**
	 * Set by protParse from the server's name field.
	 */
	public String getKuName() {
		return kuName;
	}

	public void setKuName(String kuName) {
		this.kuName = kuName;
	}

	public long getX() {
		return x;
	}

	public void setX(long x) {
		this.x = x;
	}

	public long getY() {
		return y;
	}

	public void setY(long y) {
		this.y = y;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getSpeedlevel() {
		return speedlevel;
	}

	public void setSpeedlevel(int speedlevel) {
		this.speedlevel = speedlevel;
	}

	/**
	 * Set by protParse from the server's dir field.
	 */
	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getDis() {
		return dis;
	}

	public void setDis(int dis) {
		this.dis = dis;
	}
}
