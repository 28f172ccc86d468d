/*
 * Interprets expression trees packed into byte arrays. Each node is a length byte covering the
 * whole node, then an opcode, then operand nodes. evalExpr recurses through them and returns
 * Boolean or Integer for expressions and null for statements. Opcodes it does not handle go to
 * VariableStore.executeOp. Opcodes 79 and 80 start threads that later evaluate a sub-node against
 * the same VariableStore.
 */
package com.tencent.qqgame.anim;

/**
 * Evaluates script expressions stored in byte arrays.
 */
public class ScriptRunner {

    // evaluate the packet's expression if its type byte matches
    public static void runPacket(byte s, byte[] data, VariableStore vars) {

        // Byte 1 is the packet type and the expression starts at byte 2. Packets of length 2 or
        // less, or of another type, are ignored. Runtime errors such as a failed cast are printed
        // and swallowed.
        if (data == null || data.length <= 2 || data[1] != s)
            return;
        try {
            evalExpr(data, 2, vars);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static Object evalExpr(byte[] data, int ofs, VariableStore vars) {

        if (ofs >= data.length)
            return null;

        int i, len;
        Object o, o2;

        // The length counts from the length byte itself, so a node of length 6 at ofs 10 ends at
        // 16. A length below 2 cannot hold a length and an opcode, so the node yields null.
        len = data[ofs] & 0xFF;
        if (len < 2) {
            // illegal data!
            return null;
        }

        int end = ofs + len;

        ofs++;
        int op = data[ofs++] & 0xFF;

        switch (op) {
            // control statements
            case 64: // statement block
                // Children lie end to end; each child's own length byte gives the step to the next
                // one until end.
                while (ofs < end) {
                    int step = data[ofs];
                    evalExpr(data, ofs, vars);
                    ofs += step;
                }
                break;
            case 65: // if-else stmt
                // Layout is condition, then-branch, then an optional else-branch, which is taken
                // only when it starts before end.
                int destElse = ofs + data[ofs];
                int destEOF = destElse + data[destElse];
                o = evalExpr(data, ofs, vars); // condition
                if (((Boolean) o).booleanValue()) {
                    // evaluate step
                    evalExpr(data, destElse, vars);
                } else if (destEOF < end) {
                    // evaluate step
                    evalExpr(data, destEOF, vars);
                }
                break;
            case 66: // while stmt
                // The body node starts right after the condition, which is evaluated again after
                // every run of the body.
                int bodyEOF = ofs + data[ofs];
                o = evalExpr(data, ofs, vars); // condition
                while (((Boolean) o).booleanValue()) {
                    // evaluate body
                    evalExpr(data, bodyEOF, vars);
                    o = evalExpr(data, ofs, vars); // condition
                }
                break;
            case 69: // and condition
            case 68: // or condition
                // Both operands are always evaluated; there is no short-circuit.
                i = ofs + data[ofs];
                o = evalExpr(data, ofs, vars); // 1st condition
                o2 = evalExpr(data, i, vars); // rest of conditions
                if (op == 68) {
                    // or
                    o = new Boolean(((Boolean) o).booleanValue() || ((Boolean) o2).booleanValue());
                } else {
                    // and
                    o = new Boolean(((Boolean) o).booleanValue() && ((Boolean) o2).booleanValue());
                }
                return o;

            case 67: // negation
                return new Boolean(!((Boolean) evalExpr(data, ofs, vars)).booleanValue());

            case 70: // >
            case 71: // <
            case 72: // =
            case 73: // >=
            case 74: // <=

            case 75: // +
            case 76: // -
            case 77: // *
            case 78: // /
                // The left operand is at ofs and the right at opEnd. Comparisons yield Boolean and
                // arithmetic yields Integer. Division by a zero right operand throws
                // ArithmeticException, which runPacket catches.
                int opEnd = ofs + data[ofs];
                len = data[opEnd];
                o = evalExpr(data, ofs, vars);
                o2 = evalExpr(data, opEnd, vars);
                switch (op) {
                    case 70: // >
                        return new Boolean(((Integer) o).intValue() > ((Integer) o2).intValue());
                    case 71: // <
                        return new Boolean(((Integer) o).intValue() < ((Integer) o2).intValue());
                    case 72: // =
                        return new Boolean(((Integer) o).intValue() == ((Integer) o2).intValue());
                    case 73: // >=
                        return new Boolean(((Integer) o).intValue() >= ((Integer) o2).intValue());
                    case 74: // <=
                        return new Boolean(((Integer) o).intValue() <= ((Integer) o2).intValue());
                    case 75: // +
                        return new Integer(((Integer) o).intValue() + ((Integer) o2).intValue());
                    case 76: // -
                        return new Integer(((Integer) o).intValue() - ((Integer) o2).intValue());
                    case 77: // *
                        return new Integer(((Integer) o).intValue() * ((Integer) o2).intValue());
                    case 78: // /
                        return new Integer(((Integer) o).intValue() / ((Integer) o2).intValue());
                    default:
                        return vars.executeOp(op, data, ofs, end);
                }

            case 79: // delayed exec
            case 80: // delayed exec
                // fire another delayed sub expression
                len = ofs + data[ofs]; // delayed sub expression
                o = evalExpr(data, ofs, vars); // delay time
                Thread thread;
                if (op == 79) {
                    thread = new DelayedScript((Integer) o, data, len, vars);
                } else {
                    thread = new DelayedScriptAlt((Integer) o, data, len, vars);
                }
                // The thread is not joined: this node returns null at once, and the deferred
                // result is discarded.
                thread.start();
                break;
            default:
                // variable ops
                return vars.executeOp(op, data, ofs, end);
        }
        return null;
    }


}
