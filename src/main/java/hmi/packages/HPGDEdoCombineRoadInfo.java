package hmi.packages;

/**
 * 收费站（组合道路）信息，由引擎填写。
 */
public class HPGDEdoCombineRoadInfo {
}
