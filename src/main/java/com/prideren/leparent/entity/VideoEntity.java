/*
 * Holds a list of video channel details.
 */
package com.prideren.leparent.entity;

import java.util.List;

public class VideoEntity {

    public List<BVideoDetail> channels;
}
