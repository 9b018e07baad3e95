package com.lanvelor.sdk.demo;

public final class R {

	public static final class string {
		public static final int facebook_client_token=2130837627;
		public static final int fb_app_id=2130837631;
		public static final int firebase_database_url=2130837640;
		public static final int gcm_defaultSenderId=2130837662;
		public static final int google_api_key=2130837666;
		public static final int google_app_id=2130837667;
		public static final int google_crash_reporting_api_key=2130837668;
		public static final int google_game_app_id=2130837669;
		public static final int google_storage_bucket=2130837671;
		public static final int kakao_app_key=2130837675;
		public static final int kakao_scheme=2130837676;
		public static final int kakaolink_host=2130837677;
		public static final int project_id=2130837743;
		public static final int welvaren_push_api_key=2130837755;
		public static final int welvaren_push_app_id=2130837756;
		public static final int welvaren_push_db_url=2130837757;
		public static final int welvaren_push_send_id=2130837758;
		public static final int thirdSdkConfig=2130837760;
	}

	public static final class xml {
		public static final int hw_file_paths=2131886086;
		public static final int network_security_config=2131886089;
	}

	public static final class integer {
		public static final int com_vk_sdk_AppId=2131492867;
	}

	public static final class style {
		public static final int AppBaseTheme=2131820549;
		public static final int AppTheme=2131820550;
		public static final int FullScreenTheme=2131820713;
	}
}
