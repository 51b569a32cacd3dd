package hmi.packages;

/**
 * 路线记录接口，由引擎实现。
 */
public class HPRouteRecordAPI {
}
