package hmi.packages;

/**
 * 引擎任务接口，由引擎实现。
 */
public class HPTaskAPI {
}
