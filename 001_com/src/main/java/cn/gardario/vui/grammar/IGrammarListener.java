/*
 * Callbacks around compiling and loading grammar models; onInitModel alone returns a value,
 * choosing which model file is loaded.
 */
package cn.gardario.vui.grammar;

/**
 * 语法监听
 */
public interface IGrammarListener {

	void onModelCompile();

	void onModelCompileDone();

	/**
	 * The model file to load for tag (model: the one found); null loads none.
	 */
	String onInitModel(String tag, String model, boolean skipped);

	void onResetModelStart(String tag);

	void onResetModelDone(String tag);
}
