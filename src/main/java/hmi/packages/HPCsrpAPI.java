package hmi.packages;

/**
 * 云端路线规划接口，由引擎实现。
 */
public class HPCsrpAPI {
}
