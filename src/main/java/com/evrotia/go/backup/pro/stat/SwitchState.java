/*
 * Two-valued switch; as an enum, TRUE has ordinal 0 and FALSE has ordinal 1.
 */
package com.evrotia.go.backup.pro.stat;

/**
 * 开关状态，统计时按序号保存
 */
public enum SwitchState {
    TRUE,
    FALSE
}
