package hmi.packages;

/**
 * 手势接口，由引擎实现。
 */
public class HPGestureAPI {
}
