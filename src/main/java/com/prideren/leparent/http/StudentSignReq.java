/*
 * Request payload pairing a sign value with a student id.
 */
package com.prideren.leparent.http;

public class StudentSignReq {
    public String studentId;
    public String sign;

    /**
     * Takes sign first, then studentId.
     */
    public StudentSignReq(String sign, String studentId) {
        this.studentId = studentId;
        this.sign = sign;
    }
}
