/*
 * Holds one face result: landmark points appended in order, so their indices match the ones
 * DrawerThread reads, plus a face rectangle and a found flag. Every method locks the instance.
 */
package com.velronix.camera;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class MagicFace {
  private ArrayList<Point> landmarkPoints = new ArrayList<Point>();
  private Rect faceRect;
  private int faceFound = 0;

  public synchronized boolean addLandmark(int x, int y) {
    return landmarkPoints.add(new Point(x, y));
  }

  /**
   * Returns the live internal list, not a copy.
   */
  public synchronized ArrayList<Point> getLandmarks() {
    return landmarkPoints;
  }

  public synchronized void setFaceRect(int left,  int top,  int right,  int bottom) {
    faceRect = new Rect(left, top, right, bottom);
  }

  public synchronized boolean faceFound() {
    return faceFound != 0;
  }

  public synchronized void setFaceFound(int faceFound) {
    this.faceFound = faceFound;
  }

}
