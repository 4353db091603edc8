/*
 * Runnable carrying a boolean value and an integer check, each written and read through its own
 * setter and getter.
 */
package com.alsara.rocks.utils;

public class PromptRunnable implements Runnable{

    /**
     * Reads as false until setValue is called.
     */
    private boolean value;
    /**
     * Starts at 0 until setValueCheck replaces it.
     */
    private int check = 0;

    public void setValue(boolean newValue) {
        this.value = newValue;
    }

    public void setValueCheck(int newCheck){
        this.check = newCheck;
    }

    public boolean getValue() {
        return this.value;
    }

    public int getValueCheck(){
        return this.check;
    }

    @Override
    public void run() {
        run();
    }
}
