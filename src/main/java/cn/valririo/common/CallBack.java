package cn.valririo.common;

/**
 * 回调：子类只覆盖用到的那个 execute
 */
public class CallBack<T> {

	public void execute() {
	}

	public void execute(int index) {
	}

	public void execute(T t) {
	}
}
