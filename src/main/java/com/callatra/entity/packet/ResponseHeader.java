package com.callatra.entity.packet;

import java.io.Serializable;

/** Common head of every server answer: outCode "1" means success. */
public class ResponseHeader implements Serializable {
    private String outCode;
    private String outMsg;
    private String outVal;

    public String getOutCode() {
        return outCode;
    }

    public String getOutMsg() {
        return outMsg;
    }

    public String getOutVal() {
        return outVal;
    }
}
