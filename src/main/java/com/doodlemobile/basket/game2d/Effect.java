/*
 * Per-sprite add-on interface: attached, detached, updated with time, and called around each
 * commit, postcommit receiving the queued snapshot or null.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.Snapshot;

public interface Effect {
	void onAttach(Sprite sprite);

	void onDetach(Sprite sprite);

	void release();

	void update(Sprite sprite, long delta_time);

	void precommit(RenderQueue queue, Sprite sprite);

	void postcommit(RenderQueue queue, Sprite sprite, Snapshot snapshot);
}
