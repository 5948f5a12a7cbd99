/*
 * Completion callback for a MediaPlayer that stops the owning NotificationSoundService once the
 * sound has played to its end. It logs through the service's shared logger.
 */
package it.jalteno.PillReminderLite.service;

import android.media.MediaPlayer;

class SoundCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    
    final NotificationSoundService service;
    
    SoundCompletionListener(NotificationSoundService service) {
        this.service = service;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        NotificationSoundService.logger.trace("onCompletion(): Sound finished!");
        service.stopSelf();
    }
}
