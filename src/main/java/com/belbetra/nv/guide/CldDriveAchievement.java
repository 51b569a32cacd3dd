/*
 * Collects per-trip driving statistics in one lazily created shared instance: over-speed and turn
 * counts, distance, time, average and peak speed, and distance and time spent off route. Setters
 * store raw values, and several getters derive their results from those stored values.
 * getHighSpeed also writes the peak it returns.
 */
package com.belbetra.nv.guide;

public class CldDriveAchievement {

	public static CldDriveAchievement cldDriveAchievement = null;
	// 超速次数
	private int numOfOverSpeed = 0;
	// 急打方向次数
	private int numOfYaWing = 0;
	private int driveTime = 0;
	private float speedAverage = 0;
	private float highSpeed = 0;
	private float driveDistance = 0;
	private boolean isYaw = false;
	private float driveDistanceYaw = 0;
	private long driveTimeYaw = 0;
	private double speedTotal = 0;
	private int speedNum = 0;
	private long lastOverSpeedTime = 0;
	private long lastYawTime = 0;

	public static CldDriveAchievement getInstance() {

		if (cldDriveAchievement == null) {
			cldDriveAchievement = new CldDriveAchievement();
		}
		return cldDriveAchievement;
	}

	public synchronized int getNumOfOverSpeed() {
		return numOfOverSpeed;
	}

	public synchronized void setNumOfOverSpeed(int numOfOverSpeed) {

		// Calls within 5000 ms of the last accepted one are dropped: after one accepted at t=0, a
		// call at t=3000 is ignored and one at t=5000 is stored.
		long time = System.currentTimeMillis();
		// 5秒内只记一次超速
		if (time - lastOverSpeedTime < 5 * 1000) {
			return;
		}
		lastOverSpeedTime = time;
		this.numOfOverSpeed = numOfOverSpeed;
	}

	public synchronized int getNumOfYaWing() {
		return numOfYaWing;
	}

	public synchronized void setNumOfYaWing(int numOfYaWing) {
		this.numOfYaWing = numOfYaWing;
	}

	public synchronized int getDriveDistance() {
		// Adds 50 before truncating, so 1234.6 returns 1284.
		return (int) (driveDistance + 50);
	}

	public synchronized float getDriveDistanceInner() {
		return driveDistance;
	}

	public synchronized void setDriveDistance(float driveDistance, float yawdistance) {
		// While off route, the yaw distance accumulates and the gap between consecutive calls is
		// added to the yaw time; calls at 1000 and 3000 ms add 2000. Leaving off route clears the
		// stamp, so time spent on route is never counted.
		if (isYaw) {
			// 偏航单独攒距离
			driveDistanceYaw += yawdistance;
			long timeNow = System.currentTimeMillis();
			if (lastYawTime > 0) {
				long interval = timeNow - lastYawTime;
				driveTimeYaw += interval;
			}
			lastYawTime = timeNow;
		} else if (lastYawTime != 0) {
			lastYawTime = 0;
		}
		this.driveDistance = driveDistance;
	}

	public synchronized int getDriveTime() {
		return driveTime;
	}

	public synchronized void setDriveTime(int driveTime) {
		this.driveTime = driveTime;
	}

	public synchronized float getSpeedAverage() {
		float speedAverage = this.speedAverage;
		if (this.driveTime > 0 && this.driveDistance > 0) {
			// 直接用全程的驾驶距离和驾驶时间计算平均速度
			float GPSAvergeSpeed = this.driveDistance * 3.6f / this.driveTime;
			if (GPSAvergeSpeed < highSpeed) {
				speedAverage = GPSAvergeSpeed;
			}
		}
		if (speedAverage < 5) {
			speedAverage = highSpeed / 2.0f;
		}
		return speedAverage;
	}

	public synchronized float getGPSSpeed() {
		return speedAverage;
	}

	public synchronized void setSpeedAverage(float speedAverage) {
		// Plain mean for the first 10000 samples: a total of 60 over 2, plus 40, gives 100/3 ≈
		// 33.3. After that the count stays fixed.
		if (speedNum < 10000) {
			speedTotal += speedAverage;
			speedNum++;
		} else {
			speedTotal += speedAverage - this.speedAverage;
		}
		this.speedAverage = (float) (speedTotal / speedNum);
	}

	public synchronized float getHighSpeed() {
		// A peak below the average is raised to 1.2 times the average and stored: an average of 50
		// with a peak of 40 gives 60.
		if (highSpeed < speedAverage) {
			highSpeed = (float) (speedAverage * 1.2);
		}
		return highSpeed;
	}

	public synchronized void setHighSpeed(float highSpeed) {
		if (highSpeed <= 0 || highSpeed >= 500) {
			return;
		}
		this.highSpeed = highSpeed;
	}

	public void setIsYaw(boolean isYaw) {
		this.isYaw = isYaw;
	}

	public synchronized int getDriveDistanceYaw() {
		return (int) driveDistanceYaw;
	}

	public synchronized int getDriveTimeYaw() {
		// Milliseconds to whole seconds; 2999 gives 2.
		return (int) (driveTimeYaw / 1000);
	}
	
	/**
	 * lastOverSpeedTime and lastYawTime are not cleared here.
	 */
	public void resetParams(){
		numOfOverSpeed = 0;
		numOfYaWing = 0;
		driveDistance = 0;
		driveTime = 0;
		speedAverage = 0;
		highSpeed = 0;
		isYaw =false;
		driveDistanceYaw =0;
		driveTimeYaw = 0;
		speedTotal = 0;
		speedNum = 0;
	}
}
