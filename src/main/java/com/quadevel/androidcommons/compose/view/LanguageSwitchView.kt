package com.quadevel.androidcommons.compose.view
