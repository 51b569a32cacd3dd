package hmi.packages;

/**
 * 驾驶辅助（ADAS）接口，由引擎实现。
 */
public class HPAdasAPI {
}
