/*
 * Seeks PlayerHolder.mediaPlayer only when the user drags, treating progress as seconds: progress
 * 30 seeks to 30000 ms.
 */
package `in`.rennetia.mobile

import android.widget.SeekBar

class SeekListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser){
            PlayerHolder.mediaPlayer.seekTo(progress*1000)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
