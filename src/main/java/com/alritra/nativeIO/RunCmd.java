package com.alritra.nativeIO;

import java.util.Map;

/**
 * One handler per command name in NativeIn. The map is the parsed JSON command, "cmd" included.
 */
interface RunCmd {
	String TAG = RunCmd.class.getSimpleName();

	void run(Map<String,Object> map);
}
