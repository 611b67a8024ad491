package cn.gardario.vui.grammar;

import java.util.ArrayList;

/**
 * 语法操作接口 (RecognizerTalk.getOperate("OPERATE_GRAMMAR")).
 */
public interface IGrammarOperate {

	/**
	 * An IGrammarListener.
	 */
	void setGrammarListener(Object listener);

	/**
	 * Loads the compiled models there are; the grammars are compiled from then on.
	 */
	void initModel();

	/**
	 * The tags the recognizer listens for.
	 */
	void setGrammarModel(ArrayList<String> tags);

	/**
	 * Reloads tag's model from file.
	 */
	void resetGrammarModel(String tag, String file);
}
