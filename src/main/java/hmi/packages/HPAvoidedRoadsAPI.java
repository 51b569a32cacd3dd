package hmi.packages;

/**
 * 避让道路接口，由引擎实现。
 */
public class HPAvoidedRoadsAPI {
}
