/*
 * The remote-control keys that a control end reports through onControlDone.
 */
package cn.gardario.vui.util;

/**
 * 控制键
 */
public enum ControlKey {
	Back, Up, Down, Left, Right, Center
}
