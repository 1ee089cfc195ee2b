/*
 * Single-method extension point that returns its whole answer as one string rather than as a list.
 */
package kd.sdk.hr.htm.service;

/**
 * 扩展点：离职档案需额外读取的属性（逗号分隔）
 */
public interface IExtendsBaseDataMapService {

    String getExtPropStr();
}
