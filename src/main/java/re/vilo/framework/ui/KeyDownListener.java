package re.vilo.framework.ui;

/**
 * Implemented by pages that handle key presses; returns true when the key was handled.
 */
public interface KeyDownListener {
	/** 
	*@see:处理keydown事件. 
	*@param:keyCode 按键的值 
	*@return:正确处理返回true，不进行处理的事件返回false。 
	*/  
	public boolean onKeyDown(int keyCode);
}
