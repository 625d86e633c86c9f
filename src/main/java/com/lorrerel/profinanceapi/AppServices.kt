/*
 * Gathers the API's process-wide services in one nested object; @JvmStatic lets Java call its
 * members as statics. Some are created when ServerApi is first loaded (repositoryManager,
 * requestSender and session). Others are created lazily on first use (the connection manager, the
 * setting manager and server info). Several getters hand back Kotlin singleton objects rather than
 * new instances, so every caller shares the same state.
 */
package com.lorrerel.profinanceapi

import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.managers.logger.Logger
import com.lorrerel.profinanceapi.connection.ConnectionManager
import com.lorrerel.profinanceapi.api.requests.RequestSender
import com.lorrerel.profinanceapi.managers.EventTracker
import com.lorrerel.profinanceapi.managers.FavoritesNotifier
import com.lorrerel.profinanceapi.managers.NotificationManager
import com.lorrerel.profinanceapi.managers.repository.RepositoryManager
import com.lorrerel.profinanceapi.managers.server.ServerInfoManager
import com.lorrerel.profinanceapi.managers.settings.SettingManager
import com.lorrerel.profinanceapi.managers.sound.ISoundManager

/** The trading API's services: one of each for the app. */
object AppServices {
    object ServerApi {
        private val connectionManager by lazy { ConnectionManager() }

        @JvmStatic
        val repositoryManager = RepositoryManager()

        @JvmStatic
        fun connection(): ConnectionManager = connectionManager

        @JvmStatic
        val settingManager by lazy { SettingManager() }

        @JvmStatic
        fun getEventBus(): DefaultApiSettings = DefaultApiSettings

        @JvmStatic
        fun getLogManager(): Logger = Logger

        @JvmStatic
        fun getEventTracker(): EventTracker = EventTracker

        @JvmStatic
        fun getNotificationManager(): NotificationManager = NotificationManager

        @JvmStatic
        fun getFavoritesNotifier(): FavoritesNotifier = FavoritesNotifier

        @JvmStatic
        val requestSender = RequestSender()

        /**
         * lazy uses synchronized initialisation by default, so concurrent first calls get one
         * shared instance.
         */
        private val serverInfoManager by lazy { ServerInfoManager() }

        @JvmStatic
        fun serverInfo(): ServerInfoManager = serverInfoManager

        @JvmStatic
        val session = Session()

        /** Plays the sounds of the trading and connection events the API learns of; the app hands in its own at start. */
        @JvmStatic
        var soundManager = ISoundManager { }
    }
}
