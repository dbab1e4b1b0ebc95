/*
 * ConfigResult variant carrying a ConfigResponse and an ApiResponse, stored as given with no null
 * checks; the constructor takes the config first.
 */
package app.startup;

import com.elrara.ahura.model.ApiResponse;
import com.elrara.ahura.model.ConfigResponse;

public final class ConfigLoaded extends ConfigResult {
    public final ApiResponse apiResponse;
    public final ConfigResponse config;

    public ConfigLoaded(ConfigResponse configResponse, ApiResponse apiResponse) {
        this.config = configResponse;
        this.apiResponse = apiResponse;
    }
}
