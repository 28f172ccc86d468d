/*
 * Works exactly like DelayedScript: it waits delay tenths of a second on its own thread, then
 * evaluates the sub-expression at ofs.
 */
package com.tencent.qqgame.anim;

final class DelayedScriptAlt extends Thread {
    DelayedScriptAlt(Integer delay, byte[] data, int ofs, VariableStore vars) {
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
            // An interrupt cuts the sleep short; the expression is evaluated either way.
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
