/*
 * Classifies integer business object IDs (cid) by range: each category has a two-digit band and a
 * matching three-digit band, e.g. single input 20-29 and 200-299. The constants give the base
 * value of several bands.
 */
package cn.org.bjca.anysign.android.R2.api;

/**
 * 所有业务对象ID<br>
 * 
 */

@SuppressWarnings("all")
public class ContextID {

    public static final int ATTACHMENT_ = 50;
    public static final int FORMDATA_HTML = 11;
    public static final int FORMDATA_JSON = 13;
    public static final int FORMDATA_PDF = 12;
    public static final int FORMDATA_PRESERVED = 19;
    public static final int FORMDATA_XML = 10;
    /**
     * Matches the two-digit band accepted by isPriEvidence, 70 to 79.
     */
    public static final int PRIVATE_ATTACHMENT_END = 79;
    public static final int PRIVATE_ATTACHMENT_START = 70;
    public static final int SIGNATURE_MASS_ = 30;
    public static final int SIGNATURE_SINGLE_ =
            20;

    public static final boolean isAttachment(int cid) {
        // Covers 50-59 and 500-599 plus public evidence. So cid 65 counts as an attachment, while
        // isDataInput(65) is false.
        return (cid > 49 && cid <= 59) || (cid >= 500 && cid <= 599)
                || isPubEvidence(cid);
    }

    public static boolean isDataInput(int cid) {

        return (cid > 49 && cid < 60) || (cid >= 500 && cid <= 599);
    }

    public static final boolean isEvidence(int cid) {

        return isPriEvidence(cid) || isPubEvidence(cid);
    }

    public static boolean isMassInput(int cid) {
        return (cid >= 30 && cid <= 39) || (cid >= 300 && cid <= 399);
    }

    public static final boolean isPriEvidence(int cid) {
        return (cid >= 70 && cid < 80) || (cid >= 700 && cid < 800);
    }

    public static final boolean isPubEvidence(int cid) {
        return (cid >= 60 && cid < 70) || (cid >= 600 && cid < 700);
    }

    public static boolean isSingleInput(int cid) {

        return (cid >= 20 && cid <= 29) || (cid >= 200 && cid <= 299);
    }

    public static final boolean isTemplateTypeID(int tplTypeID) {

        // Only the two-digit band 10-19 exists here, which holds all the FORMDATA constants.
        return (10 <= tplTypeID && 19 >= tplTypeID);
    }
    
}
