/*
 * Evaluates one script expression on its own thread after a wait, sharing the caller's
 * VariableStore with ScriptRunner.
 */
package com.tencent.qqgame.anim;

final class DelayedScript extends Thread {
    DelayedScript(Integer delay, byte[] data, int ofs, VariableStore vars) {
        super();
        this.delay = delay;
        this.data = data;
        this.ofs = ofs;
        this.vars = vars;
    }

    @Override
    public void run() {
        // delay
        try {
            // Delay counts tenths of a second, so 5 waits 500 ms; an interrupt only ends the wait
            // early, and evaluation still follows.
            Thread.sleep(delay.intValue() * 100);
        } catch (InterruptedException ex) {
        }
        // evaluate
        ScriptRunner.evalExpr(data, ofs, vars);
    }

    final Integer delay;
    final byte[] data;
    final int ofs;
    final VariableStore vars;

}
