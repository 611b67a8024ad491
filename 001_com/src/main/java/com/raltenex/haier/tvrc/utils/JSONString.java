package com.raltenex.haier.tvrc.utils;

/**
 * Implemented by types that produce their own JSON text; the result must be valid JSON.
 */
public interface JSONString {
    /**
     * The <code>toJSONString</code> method allows a class to produce its own JSON serialization.
     * 
     * @return A strictly syntactically correct JSON text.
     */
	abstract String toJSONString();
}
