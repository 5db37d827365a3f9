/*
 * Round-trips protocol structs through the JCE encoding in stubs/com/qq/taf/jce. toByteArray
 * writes each field under its tag, and JceStruct.decode builds a new instance through the
 * no-argument constructor and reads the fields back. The second test relies on JceInputStream
 * throwing IllegalArgumentException when a required tag is absent.
 */
package com.tencent.protocol.jce;

import static org.junit.Assert.assertEquals;

import com.qq.taf.jce.JceStruct;

import org.junit.Test;

public class JceTest {

    @Test
    public void writesAndReadsBack() {
        // A request with one string field; only pkgName is compared after decoding.
        GetRecommendGameRequest read = JceStruct.decode(new GetRecommendGameRequest("com.example.game").toByteArray(),
                GetRecommendGameRequest.class);
        assertEquals("com.example.game", read.pkgName);

        GetOemSubjectListResponse response = new GetOemSubjectListResponse();
        response.pageContext = new byte[] {1, 2};
        response.hasNext = 1;
        response.subjectList = new java.util.ArrayList<>();
        response.subjectList.add(new OemSubjectInfo());
        // baseInfo is used without being assigned, so the test expects OemSubjectInfo's
        // constructor to create it.
        response.subjectList.get(0).baseInfo.subjectName = "Racing";
        // The list elements are written as separate byte blocks and each is decoded as its own
        // struct, so this also checks nested decoding.
        GetOemSubjectListResponse back = JceStruct.decode(response.toByteArray(), GetOemSubjectListResponse.class);
        assertEquals(2, back.pageContext[1]);
        assertEquals(1, back.hasNext);
        assertEquals("Racing", back.subjectList.get(0).baseInfo.subjectName);
    }

    @Test(expected = IllegalArgumentException.class)
    public void missingRequiredTagFailsTheRead() {
        // Empty input parses to no fields at all, so the test expects GetRecommendGameRequest to
        // read at least one of its fields as required.
        JceStruct.decode(new byte[0], GetRecommendGameRequest.class);
    }
}
