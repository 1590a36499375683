/*
 * Callback through which Model tells attached views that its data changed.
 */
package pbl2011.mvc;

public interface Observer {
	/**
	 * モデルの変更時に呼び出される
	 */
	public void update();
}
