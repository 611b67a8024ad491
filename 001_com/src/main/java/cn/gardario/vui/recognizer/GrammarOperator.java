/*
 * Exposes the grammar API to the app as thin delegates onto the talk. The listener is taken as
 * Object and checked with instanceof before it is stored on the talk.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.grammar.IGrammarListener;
import cn.gardario.vui.grammar.IGrammarOperate;

import java.util.ArrayList;

/**
 * Passes grammar operations through to the talk.
 */
class GrammarOperator implements IGrammarOperate {
	GrammarOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	/**
	 * A null or unrecognised listener changes nothing.
	 */
	public void setGrammarListener(Object listener) {
		LogUtil.d("RecognizerTalk", "setGrammarListener");
		// instanceof is also false for null, so passing null cannot clear a listener that is
		// already set.
		if (listener instanceof IGrammarListener) {
			talk.mGrammarListener = (IGrammarListener) listener;
		}
	}

	public void initModel() {
		talk.initModel();
	}

	public void setGrammarModel(ArrayList<String> tags) {
		talk.setGrammarModel(tags);
	}

	public void resetGrammarModel(String tag, String file) {
		talk.resetGrammarModel(tag, file);
	}

	final RecognizerTalk talk;
}
