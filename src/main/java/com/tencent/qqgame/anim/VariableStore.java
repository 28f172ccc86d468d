/*
 * Holds script variables as growable int and boolean arrays indexed by an unsigned byte, and
 * decodes opcodes 100 to 111 passed on by ScriptRunner. Reads of unset or out-of-range slots give
 * 0 or false. Command opcodes decode their operands and call the onCmd hooks, which do nothing
 * here and are meant to be overridden.
 */
package com.tencent.qqgame.anim;

public class VariableStore {
    
    public int getInt(int index) {
    	return ints != null && index < ints.length ? ints[index] : 0;
    }
    
    public boolean getBool(int index) {
    	return bools != null && index < bools.length ? bools[index] : false;
    }

    public void setInt(int index, int val) {
        // Arrays start with 32 slots when first written; a larger index grows the array to index +
        // 5 and copies the old values, so writing index 40 gives 45 slots.
        if (ints == null) {
            ints = new int[32];
        }
    	if (index >= ints.length) {
    		int[] newInts = new int[index + 5];
    		System.arraycopy(ints, 0, newInts, 0, ints.length);
    		ints = newInts;
    	}
    	ints[index] = val;
    }
    
    public void setBool(int index, boolean val) {
        if (bools == null) {
            bools = new boolean[32];
        }
    	if (index >= bools.length) {
    		boolean[] newVars = new boolean[index + 5];
    		System.arraycopy(bools, 0, newVars, 0, bools.length);
    		bools = newVars;
    	}
    	bools[index] = val;
    }
    
    public void onCmd1(int arg) {}
    public void onCmd1Alt(int arg) {}
    public void onCmd1Alt2(int arg) {}
    public void onCmd2(int arg1, int arg2) {}
    public void onCmd3(int arg1, int arg2, int arg3) {}
    public void onCmd3Alt(int arg1, int arg2, int arg3) {}
    public void onCmd4(int arg1, int arg2, int arg3, int arg4) {}
    
    public Object executeOp(int op, byte[] data, int ofs, int end) {
    	int arg1, arg2, arg3, arg4;
    	switch (op) {
    	// var ops
    	case 103: // written vars
    		// The first byte is the unsigned index and the second a signed value, so only
    		// -128..127 can be stored this way; the stored value is also returned.
    		arg1 = data[ofs ++] & 0xFF;
    		int v = data[ofs ++];
    		setInt(arg1, v);
    		return new Integer(v);
    	    case 104: // read vars
    	    	return new Integer(getInt(data[ofs] & 0xFF));
    	    case 101: // written vars
    		// Any non-zero second byte stores true.
    		setBool(data[ofs] & 0xFF, data[ofs + 1] != 0);
    		return null;
    	    case 102: // read vars
    	    	return getBool(data[ofs] & 0xFF) ? Boolean.TRUE : Boolean.FALSE;
    	    case 100: // big-endian int literal
    	    	// Four bytes, most significant first: 00 00 01 2C gives 300.
    	    	int n = (data[ofs] & 0xFF) << 24
    	    	| (data[ofs + 1] & 0xFF) << 16
    	    	    | (data[ofs + 2] & 0xFF) << 8
    	    	    	| (data[ofs + 3] & 0xFF);
    	    	return new Integer(n);
    	    case 106:
    	    	arg1 = data[ofs ++] & 0xFF;
    	    	arg2 = data[ofs ++] & 0xFF;
    	    	arg3 = data[ofs ++] & 0xFF;
    	    	onCmd3(arg1, arg2, arg3);
    	    	break;
    	    case 105:
    	    	arg1 = data[ofs ++] & 0xFF;
    	    	arg2 = data[ofs ++] & 0xFF;
    	    	arg3 = data[ofs ++] & 0xFF;
    	    	// The fourth argument stays signed, while the first three are unsigned.
    	    	arg4 = data[ofs ++];
    	    	onCmd4(arg1, arg2, arg3, arg4);
    	    	break;
    	    case 109:
    	    	arg1 = data[ofs ++] & 0xFF;
    	    	arg2 = data[ofs ++] & 0xFF;
    	    	arg3 = data[ofs ++] & 0xFF;
    	    	onCmd3Alt(arg1, arg2, arg3);
    	    	break;
    	    case 111:
    	    	onCmd1Alt(data[ofs ++] & 0xFF);
    	    	break;
    	    case 110:
    	    	onCmd1Alt2(data[ofs ++] & 0xFF);
    	    	break;
    	    case 108:
    	    	onCmd1(data[ofs ++] & 0xFF);
    	    	break;
    	    case 107:
    	    	// Arguments are evaluated left to right, so the unsigned first byte is read before
    	    	// the signed second.
    	    	onCmd2(data[ofs ++] & 0xFF, data[ofs ++]);
    	    	break;
    		}
    	// Command opcodes and unknown opcodes return null.
    	return null;
    }
    
    private int[] ints;
    private boolean[] bools;
    
}
