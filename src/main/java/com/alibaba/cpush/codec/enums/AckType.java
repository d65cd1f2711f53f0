/*
 * Maps one-byte acknowledgement codes of a data packet to constants. Each constant reports its
 * kind through isReceive, isDelete and isOpen. At most one of the three is true for any constant,
 * and UNKNOW answers false to all of them. valueOf(byte) turns a received byte back into a
 * constant.
 */
package com.alibaba.cpush.codec.enums;

/**
 * <pre>
 *    数据包确认类型枚举
 * </pre>
 *
 */
public enum AckType {

    /**
     * 未知数据包
     */
    UNKNOW((byte) -1) {
    	@Override
    	public final boolean isReceive() {
    		return false;
    	}
        @Override
        public final boolean isDelete() {
            return false;
        }
        @Override
        public final boolean isOpen() {
            return false;
        }
    },
    /**
     * 打开数据确认包
     */
    OPEN((byte) 4) {
    	@Override
    	public final boolean isReceive() {
    		return false;
    	}
        @Override
        public final boolean isDelete() {
            return false;
        }
        @Override
        public final boolean isOpen() {
            return true;
        }
    },
    /**
     * 删除数据确认包
     */
    DELETED((byte) 8) {
    	@Override
    	public final boolean isReceive() {
    		return false;
    	}
        @Override
        public final boolean isDelete() {
            return true;
        }
        @Override
        public final boolean isOpen() {
            return false;
        }
    },
    /**
     * 接收数据确认包
     */
    RECEIVED((byte) 3) {
    	@Override
    	public final boolean isReceive() {
    		return true;
    	}
        @Override
        public final boolean isDelete() {
            return false;
        }
        @Override
        public final boolean isOpen() {
            return false;
        }
    };

    /**
     * Wire code of the constant. The four codes (-1, 4, 8, 3) are distinct, so a lookup matches at
     * most one constant.
     */
    private byte value;
    
    public abstract boolean isReceive();
    
    public abstract boolean isDelete();

    public abstract boolean isOpen();

    AckType(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * @return the first matched ack type or UNKNOW if not matched.
     */
    public static AckType valueOf(byte value) {
        // Linear scan over the constants. For example, byte 8 returns DELETED, while byte 5
        // matches nothing and falls through to UNKNOW, so callers never get null.
        for(AckType type : values()) {
            if(type.value == value) {
                return type;
            }
        }
        return UNKNOW;
    }
}
