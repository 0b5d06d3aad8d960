package com.eldator.iptv

import android.app.Application
import com.eldator.iptv.data.local.AppDatabase

class IptvApp : Application() {
    /**
     * This builds the shared database instance before any screen asks for it.
     */
    override fun onCreate() {
        super.onCreate()
        // Khởi tạo cơ sở dữ liệu cục bộ
        AppDatabase.getInstance(this)
    }
}
