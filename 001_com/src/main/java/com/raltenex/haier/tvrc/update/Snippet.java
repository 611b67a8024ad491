/*
 * Declares a main entry point whose body is empty, so running it does nothing.
 */
package com.raltenex.haier.tvrc.update;

public class Snippet {

  public static void main(String[] args) {
    
  }
}
