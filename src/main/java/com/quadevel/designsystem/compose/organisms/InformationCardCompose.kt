package com.quadevel.designsystem.compose.organisms
